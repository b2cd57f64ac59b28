/*
 * Click listener bound to the add-device screen's how-to button, holding a reference to that
 * fragment.
 */
package com.pelrora.mfamily.ui.fragments.device.add;

import android.view.View;

final class HowToButtonListener implements View.OnClickListener {
    private final AddDeviceFragment fragment;

    HowToButtonListener(AddDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // intentionally does nothing
    }
}
