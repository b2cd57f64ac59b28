package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.ui.dialogs.sos.DeviceSosDialog;

import rx.c.b_2;

/**
 * Shows an emitted DeviceSosDialog on the activity's fragment manager. The argument must be that
 * type.
 */
final class DeviceSosShowAction implements b_2 {
    private final MainActivityHelper helper;

    DeviceSosShowAction(MainActivityHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void call(Object arg0) {
        MainActivityHelper helper = this.helper;
        ((DeviceSosDialog) arg0).show(helper.getActivity().getSupportFragmentManager(), "device_sos_dialog");
    }
}
