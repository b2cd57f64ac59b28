/*
 * Single-method callback that receives the CircleItemState of a changed device.
 */
package com.pelrora.mfamily.ui.views;

import com.pelrora.mfamily.ui.adapters.CircleItemState;

public interface LongClickListener {
    void onDeviceChanged(CircleItemState item);
}
