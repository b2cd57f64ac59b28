package com.pelrora.mfamily.ui.adapters.device.holders;

import android.view.View;

/**
 * Card of an assured tracker (Trackimo, Oaxis), with the same edit, assign and delete actions as
 * the other device cards.
 */
public final class AssuredDeviceHolder extends DeviceActionsViewHolder {

    /**
     * All actions come from DeviceActionsViewHolder; this type only sets the card kind apart.
     */
    public AssuredDeviceHolder(View itemView) {
        super(itemView);
    }
}
