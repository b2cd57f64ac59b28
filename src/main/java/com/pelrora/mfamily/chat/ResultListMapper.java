package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.dao.ItemsChanged;

import java.util.Collections;

import rx.functions.Func1;

/**
 * This maps a change event to its primary items, or to its secondary items when there are no
 * primary ones, or to an empty list.
 */
final class ResultListMapper implements Func1 {
    static final Func1 INSTANCE = new ResultListMapper();

    @Override
    public final Object call(Object data) {
        ItemsChanged itemsChanged = (ItemsChanged) data;
        return itemsChanged.hasPrimaryItems() ?
                itemsChanged.getPrimaryItems() :
                itemsChanged.hasSecondaryItems() ?
                        itemsChanged.getSecondaryItems() :
                        Collections.emptyList();
    }

    private ResultListMapper() {
    }
}
