package com.pelrora.mfamily.ui.fragments;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

final class CheckInErrorRunnable implements Runnable {
    private final CheckInFragmentCallback owner;

    private final String message;

    CheckInErrorRunnable(CheckInFragmentCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        final CheckInFragmentCallback callback = owner;
        final String msg = message;
        // A detached fragment gets neither the dismiss nor the warning.
        if (!callback.fragment.isAdded()) return;

        callback.fragment.progressDialog.dismiss();
        // Shown for 2500 ms inside the crouton layout, not over the whole activity.
        SnackbarHelper.showMessage(callback.fragment.getActivity(),
                msg,
                2500,
                NoticeType.WARNING,
                R.id.crouton_layout);
    }
}
