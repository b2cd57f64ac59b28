/*
 * Device row with the full set of action buttons and no extra behaviour.
 */
package com.pelrora.mfamily.ui.adapters.device.holders;

import android.view.View;

public final class SimpleDeviceViewHolder extends DeviceActionsViewHolder {

    public SimpleDeviceViewHolder(View itemView) {
        super(itemView);
    }

}
