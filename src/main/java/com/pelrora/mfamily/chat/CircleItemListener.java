/*
 * Single-method callback that receives a CircleItem through onCircleSelected.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.CircleItem;

public interface CircleItemListener {
    void onCircleSelected(CircleItem circleItem);
}
