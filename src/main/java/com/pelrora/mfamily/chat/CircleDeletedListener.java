package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.CircleItem;

/**
 * Told about a circle that was deleted, so that another circle can be selected.
 */
public interface CircleDeletedListener {
    void onCircleSelected(CircleItem deletedCircle);
}
