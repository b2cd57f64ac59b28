/*
 * Closes the progress dialog that ShowProgressRunnable recorded, if there is one. The weak
 * reference may be unset or already cleared, and a dialog that is no longer showing is left alone.
 */
package com.pelrora.mfamily.ui.fragments.classroom;

import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog;

final class DismissProgressRunnable implements Runnable {

    private final ProgressDialogListener holder;


    DismissProgressRunnable(ProgressDialogListener holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        ProgressDialogListener p = holder;

        AutoDismissDialog dialog = (p.dialogRef == null ? null : p.dialogRef.get());

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
