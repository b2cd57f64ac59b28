/*
 * Forwards editor actions from the device-ID field to
 * AddTrackimoDeviceIdFragment.handleEditorAction and returns its result, which is always false, so
 * the action is never reported as consumed.
 */
package com.pelrora.mfamily.ui.fragments.device.add.trackimo;

import android.view.KeyEvent;
import android.widget.TextView;

final class TrackimoEditorActionListener implements TextView.OnEditorActionListener {

    private final AddTrackimoDeviceIdFragment fragment;

    TrackimoEditorActionListener(AddTrackimoDeviceIdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return fragment.handleEditorAction(actionId, event);
    }
}
