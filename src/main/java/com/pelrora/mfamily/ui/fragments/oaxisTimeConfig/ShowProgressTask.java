/*
 * Main-thread task that builds and shows a compact progress dialog with auto-dismiss turned off.
 * It records the dialog in the listener so DismissProgressTask can close it later.
 */
package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog;
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder;

import java.lang.ref.WeakReference;

final class ShowProgressTask implements Runnable {
    private final ProgressDialogListener listener;

    ShowProgressTask(ProgressDialogListener progressDialogListener) {
        this.listener = progressDialogListener;
    }

    @Override
    public final void run() {
        // Nothing is shown if the fragment is no longer added or its page is not selected; in that
        // case the listener's previous reference is left as it was.
        if (this.listener.fragment.isAdded() && this.listener.fragment.isPageSelected()) {
            AutoDismissDialog dialog = new TimedDialogBuilder(this.listener.fragment.activity).setIconResId(R.drawable.in_progress).setMessage(this.listener.fragment.getString(R.string.in_progress)).setCompact(true).setAutoDismiss(false).build();
            dialog.show();
            // Each show replaces the reference, so a later dismiss reaches only the most recently
            // shown dialog.
            this.listener.dialog = new WeakReference<>(dialog);
        }
    }
}
