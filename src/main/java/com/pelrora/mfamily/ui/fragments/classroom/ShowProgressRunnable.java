/*
 * Builds and shows a compact in-progress dialog and records it in the holder's weak reference for
 * DismissProgressRunnable.
 */
package com.pelrora.mfamily.ui.fragments.classroom;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog;
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder;

import java.lang.ref.WeakReference;

final class ShowProgressRunnable implements Runnable {

    private final ProgressDialogListener holder;


    ShowProgressRunnable(ProgressDialogListener holder) {
        this.holder = holder;
    }


    @Override
    public final void run() {
        ProgressDialogListener p = holder;

        // Shown only while the fragment is attached and its page is selected; otherwise nothing is
        // shown and dialogRef keeps its old value.
        if (p.fragment.isAdded() && p.fragment.isPageSelected()) {
            // Auto-dismiss is off, so the dialog stays open until it is dismissed.
            AutoDismissDialog dialog = new TimedDialogBuilder(p.fragment.activity)
                    .setIconResId(R.drawable.in_progress)
                    .setMessage(p.fragment.getString(R.string.in_progress))
                    .setCompact(true)
                    .setAutoDismiss(false)
                    .build();

            dialog.show();
            p.dialogRef = new WeakReference<>(dialog);
        }

    }
}
