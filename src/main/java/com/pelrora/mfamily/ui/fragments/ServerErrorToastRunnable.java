/*
 * Shows a 2500 ms server-error snackbar for the area editor. It does so only while the fragment is
 * attached and AppUtils.isServerError accepts the stored code.
 */
package com.pelrora.mfamily.ui.fragments;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

final class ServerErrorToastRunnable implements Runnable {
    private final EditAreaPlaceFragment fragment;
    private final int errorCode;

    ServerErrorToastRunnable(EditAreaPlaceFragment fragment, int errorCode) {
        this.fragment = fragment;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        final EditAreaPlaceFragment editAreaPlaceFragment = fragment;
        final int error = errorCode;
        if (!editAreaPlaceFragment.isAdded()) return;
        // Codes that isServerError rejects show nothing at all, so this runnable reports server
        // failures alone.
        if (!AppUtils.isServerError
                (error)) {
            return;
        }

        SnackbarHelper.showMessage(editAreaPlaceFragment.getActivity(),
                editAreaPlaceFragment.getString(R.string.server_error),
                2500,
                NoticeType.ERROR);
    }
}
