/*
 * Item listeners hear about each saved batch of changed items and about the end of each save pass.
 */
package com.pelrora.mfamily.chat;

import android.os.Bundle;

import com.pelrora.mfamily.storage.model.Item;

import java.util.List;

public interface ItemListener<E extends Item> {
    void onSyncFinished(Bundle extra);

    void onItemsChanged(List<E> items, Bundle extra);
}
