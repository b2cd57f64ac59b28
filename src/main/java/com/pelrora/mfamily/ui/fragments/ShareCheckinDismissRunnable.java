/*
 * Posted task that closes the check-in fragment's loading dialog and then, only if the fragment is
 * still added, shows the given message as a warning snackbar with duration 2500.
 */
package com.pelrora.mfamily.ui.fragments;

import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

final class ShareCheckinDismissRunnable implements Runnable {
    private final ShareCheckinFragment fragment;
    private final String message;

    @Override
    public final void run() {
        String message = this.message;
        fragment.loadingDialog.dismiss();
        if (fragment.isAdded())
            SnackbarHelper.showMessage(fragment.getActivity(), message, 2500, NoticeType.WARNING);
    }

    ShareCheckinDismissRunnable(ShareCheckinFragment fragment, String s) {
        this.fragment = fragment;
        this.message = s;
    }
}
