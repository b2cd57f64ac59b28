package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.dao.ItemsChanged;

import java.util.Collections;

import rx.functions.Func1;

/**
 * This maps a change event to its added items, or to its updated items when none were added,
 * or to an empty list.
 */
final class ResultListMapper implements Func1 {
    static final Func1 INSTANCE = new ResultListMapper();

    @Override
    public final Object call(Object data) {
        ItemsChanged itemsChanged = (ItemsChanged) data;
        return itemsChanged.hasAdded() ?
                itemsChanged.getAdded() :
                itemsChanged.hasUpdated() ?
                        itemsChanged.getUpdated() :
                        Collections.emptyList();
    }

    private ResultListMapper() {
    }
}
