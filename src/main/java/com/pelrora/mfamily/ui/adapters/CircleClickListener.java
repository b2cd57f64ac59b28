/*
 * Callback that receives the circle item whose row was clicked.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.CircleItem;

public interface CircleClickListener {
    void onCircleClicked(CircleItem circleItem);
}
