/*
 * Dismisses the check-in progress dialog and shows the given message as a 2500 ms warning inside
 * R.id.crouton_layout, but only while the fragment is still attached.
 */
package com.pelrora.mfamily.ui.fragments;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

final class CheckInErrorRunnable implements Runnable {
    private final CheckInFragment fragment;

    private final String message;

    CheckInErrorRunnable(CheckInFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        final String msg = message;
        // A detached fragment has no activity to show the snackbar in, so nothing is touched.
        if (!fragment.isAdded()) return;

        fragment.progressDialog.dismiss();
        SnackbarHelper.showMessage(fragment.getActivity(),
                msg,
                2500,
                NoticeType.WARNING,
                R.id.crouton_layout);
    }
}
