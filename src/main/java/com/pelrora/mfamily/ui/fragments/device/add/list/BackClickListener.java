/*
 * Forwards a toolbar button click to the owning SupportedDevicesFragment's goBack, which decides
 * whether to close the activity.
 */
package com.pelrora.mfamily.ui.fragments.device.add.list;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    private final SupportedDevicesFragment fragment;

    BackClickListener(SupportedDevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.goBack();
    }
}
