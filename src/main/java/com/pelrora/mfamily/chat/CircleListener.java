/*
 * Circle callbacks carrying one item, an old/new pair, or nothing.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.CircleItem;

public interface CircleListener {
    void onCircleAdded(CircleItem circleItem);

    void onCircleChanged(CircleItem oldItem, CircleItem newItem);

    void onCirclesRefreshed();
}
