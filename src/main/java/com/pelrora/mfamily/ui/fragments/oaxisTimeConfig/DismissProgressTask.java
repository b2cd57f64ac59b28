/*
 * Main-thread task that closes the progress dialog the listener holds weakly, but only if that
 * dialog still exists and is showing.
 */
package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog;

final class DismissProgressTask implements Runnable {
    private final ProgressDialogListener listener;

    DismissProgressTask(ProgressDialogListener progressDialogListener) {
        this.listener = progressDialogListener;
    }

    @Override
    public final void run() {
        // The reference is null until a dialog has been shown, and get() yields null once the
        // dialog has been collected; both cases end with nothing to dismiss.
        AutoDismissDialog dialog = this.listener.dialog == null ? null : this.listener.dialog.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
