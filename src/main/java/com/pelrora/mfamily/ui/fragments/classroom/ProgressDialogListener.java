/*
 * Holds the progress dialog state for the fragment. It posts show and dismiss work to the
 * fragment's handler, so both run there in the order they were posted.
 */
package com.pelrora.mfamily.ui.fragments.classroom;

import com.pelrora.mfamily.ui.callbacks.DialogListener;
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog;

import java.lang.ref.WeakReference;

final class ProgressDialogListener implements DialogListener {

    final ClassroomModeFragment fragment;

    /**
     * Written by ShowProgressRunnable and read by DismissProgressRunnable; weak, so it does not
     * keep a closed dialog alive.
     */
    WeakReference<AutoDismissDialog> dialogRef;


    ProgressDialogListener(ClassroomModeFragment f) {
        this.fragment = f;
    }


    // Shows the progress dialog
    @Override
    public final void onNegativeClick() {
        fragment.handler.post(new ShowProgressRunnable(this));
    }

    // Dismisses the progress dialog
    @Override
    public final void onPositiveClick() {
        fragment.handler.post(new DismissProgressRunnable(this));
    }
}
