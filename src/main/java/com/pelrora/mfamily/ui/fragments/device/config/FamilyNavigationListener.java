/*
 * Click listener for the first-time Done button; it keeps the fragment and asks it to open the
 * family screen.
 */
package com.pelrora.mfamily.ui.fragments.device.config;

import android.view.View;

final class FamilyNavigationListener implements View.OnClickListener {
    private final BaseDeviceConfigFragment fragment;

    FamilyNavigationListener(BaseDeviceConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View doneBtn) {
        fragment.openMyFamily();
    }
}
