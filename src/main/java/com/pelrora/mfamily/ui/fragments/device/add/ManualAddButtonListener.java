/*
 * Click listener that forwards clicks to the fragment, which opens the manual entry form with the
 * same device model.
 */
package com.pelrora.mfamily.ui.fragments.device.add;

import android.view.View;

final class ManualAddButtonListener implements View.OnClickListener {
    private final AddDeviceFragment fragment;

    ManualAddButtonListener(AddDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.onManualAddClick();
    }
}
