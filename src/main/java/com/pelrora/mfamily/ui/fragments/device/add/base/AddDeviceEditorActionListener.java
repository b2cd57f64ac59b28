/*
 * Forwards each editor action from the phone field to the owning fragment's handleEditorAction,
 * whose boolean result tells Android whether the action was consumed.
 */
package com.pelrora.mfamily.ui.fragments.device.add.base;

import android.view.KeyEvent;
import android.widget.TextView;

final class AddDeviceEditorActionListener implements TextView.OnEditorActionListener {

    private final AddDeviceNumberFragment fragment;

    AddDeviceEditorActionListener(AddDeviceNumberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return fragment.handleEditorAction(actionId, event);
    }
}
