/*
 * Runs on the UI thread after a failed circle load. If the fragment is still added, it goes back
 * and shows a generic error snackbar.
 */
package com.pelrora.mfamily.ui.fragments.circle_details;

import com.pelrora.mfamily.utils.SnackbarHelper;

final class JoinCircleDoneRunnable implements Runnable {
    final JoinCircleCallback callback;
    JoinCircleDoneRunnable(JoinCircleCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (this.callback.fragment.isAdded()) {
            this.callback.fragment.navigationHost.goBack();
            SnackbarHelper.showSomethingWrong(this.callback.fragment.activity);
        }
    }
}
