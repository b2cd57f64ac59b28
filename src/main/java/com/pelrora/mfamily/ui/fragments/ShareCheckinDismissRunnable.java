package com.pelrora.mfamily.ui.fragments;

import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

/**
 * Closes the share progress dialog, then shows the given message as a warning if the fragment is
 * attached.
 */
final class ShareCheckinDismissRunnable implements Runnable {
    private final ShareCheckinCallback parent;
    private final String message;

    @Override
    public final void run() {
        ShareCheckinCallback callback = this.parent;
        String message = this.message;
        // The dialog is dismissed even when the fragment is detached.
        callback.fragment.progressDialog.dismiss();
        if (callback.fragment.isAdded())
            SnackbarHelper.showMessage(callback.fragment.getActivity(), message, 2500, NoticeType.WARNING);
    }

    ShareCheckinDismissRunnable(ShareCheckinCallback callback, String s) {
        this.parent = callback;
        this.message = s;
    }
}
