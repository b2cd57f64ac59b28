/*
 * Rx action that ignores the emitted value and shows the dialog on the activity's UI thread.
 * runOnUiThread runs it at once when already on that thread.
 */
package com.pelrora.mfamily.utils;

import android.app.Activity;

import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog;

import rx.functions.Action1;

final class ShowDialogAction implements Action1 {
    private final AutoDismissDialog dialog;
    private final Activity activity;

    ShowDialogAction(AutoDismissDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void call(Object status) {
        activity.runOnUiThread(dialog::show);
    }
}
