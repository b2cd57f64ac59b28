package com.pelrora.mfamily.ui.fragments.settings;

import android.content.DialogInterface;

/**
 * When the progress dialog closes, the leave or delete action has ended, so the buttons respond
 * again.
 */
final class ProgressDismissListener implements DialogInterface.OnDismissListener {
    private final ManageFamilyFragment fragment;

    ProgressDismissListener(ManageFamilyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Runs on any dismissal of the progress dialog, whether from code or by the user.
        fragment.clearRequestFlag();
    }
}
