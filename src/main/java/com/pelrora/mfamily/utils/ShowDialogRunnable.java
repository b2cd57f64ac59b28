package com.pelrora.mfamily.utils;

import android.app.Activity;

import com.pelrora.mfamily.ui.dialogs.Dialogs;

/**
 * Shows an OK dialog with a fixed message on the given activity. ErrorHandler posts it to the UI
 * thread with runOnUiThread.
 */
final class ShowDialogRunnable implements Runnable {

    private final Activity activity;
    private final String message;

    ShowDialogRunnable(Activity activity, String text) {
        this.activity = activity;
        this.message = text;
    }

    @Override
    public final void run() {
        Dialogs.createOkDialog(activity, message).show();
    }
}
