/*
 * Routes a click on the no-device button to the owning fragment's openMyFamily, which switches to
 * the family screen.
 */
package com.pelrora.mfamily.ui.fragments.device.add.list;

import android.view.View;

final class NoDeviceClickListener implements View.OnClickListener {

    private final SupportedDevicesFragment fragment;

    NoDeviceClickListener(SupportedDevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.openMyFamily();
    }
}
