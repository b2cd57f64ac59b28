/*
 * Installed as the time picker's wrong-time callback; when invoked, it shows the wrong-time
 * snackbar on the fragment's activity.
 */
package com.pelrora.mfamily.ui.fragments.classroom;

import com.pelrora.mfamily.ui.dialogs.ActionCallback;
import com.pelrora.mfamily.utils.SnackbarHelper;

final class DialogCloseCallback implements ActionCallback {

    private final ClassroomModeFragment fragment;


    DialogCloseCallback(ClassroomModeFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onAction() {
        SnackbarHelper.showWrongTime(fragment.getActivity());
    }
}
