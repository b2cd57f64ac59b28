/*
 * Single-method callback that receives the CircleItemState of a clicked device.
 */
package com.pelrora.mfamily.ui.views;

import com.pelrora.mfamily.ui.adapters.CircleItemState;

public interface ClickListener2 {
    void onDeviceClick(CircleItemState item);
}
