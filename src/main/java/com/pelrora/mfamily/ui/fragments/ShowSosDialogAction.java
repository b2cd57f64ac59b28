/*
 * Rx callback that casts each emitted value to a DeviceSosDialog and shows it through the
 * activity's support fragment manager under the tag device_sos_dialog.
 */
package com.pelrora.mfamily.ui.fragments;

import com.pelrora.mfamily.ui.dialogs.sos.DeviceSosDialog;

import rx.functions.Action1;

final class ShowSosDialogAction implements Action1 {
    private final MyFamilyFragment fragment;

    @Override
    public final void call(Object o) {
        ((DeviceSosDialog) o).show(fragment.getActivity().getSupportFragmentManager(), "device_sos_dialog");
    }

    ShowSosDialogAction(MyFamilyFragment balloonController) {
        fragment = balloonController;
    }
}
