/*
 * Rx action that receives a DeviceSosDialog and shows it through the helper's activity fragment
 * manager under the tag "device_sos_dialog".
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.ui.dialogs.sos.DeviceSosDialog;

import rx.functions.Action1;

final class DeviceSosShowAction implements Action1 {
    private final MainActivityHelper helper;

    DeviceSosShowAction(MainActivityHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void call(Object arg0) {
        // The argument is cast without a check, so any other type throws ClassCastException, and
        // getActivity() must be non-null here.
        MainActivityHelper helper = this.helper;
        ((DeviceSosDialog) arg0).show(helper.getActivity().getSupportFragmentManager(), "device_sos_dialog");
    }
}
