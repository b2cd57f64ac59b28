/*
 * Click listener that forwards scan-button clicks to the fragment, which starts the barcode
 * capture activity.
 */
package com.pelrora.mfamily.ui.fragments.device.add;

import android.view.View;

final class ScanButtonListener implements View.OnClickListener {
    private final AddDeviceFragment fragment;

    ScanButtonListener(AddDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.onScanClick();
    }
}
