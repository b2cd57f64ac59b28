/*
 * Shows a 2500 ms no-internet warning for the area editor. This runnable checks isVisible instead
 * of isAdded, so the message is also skipped when the fragment is attached but hidden.
 */
package com.pelrora.mfamily.ui.fragments;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

final class NoInternetToastRunnable implements Runnable {
    private final EditAreaPlaceFragment fragment;

    NoInternetToastRunnable(EditAreaPlaceFragment fragment) {this.fragment = fragment;}

    @Override
    public void run() {
        final EditAreaPlaceFragment editAreaPlaceFragment = fragment;
        if (!editAreaPlaceFragment.isVisible()) return;

        SnackbarHelper.showMessage(editAreaPlaceFragment.getActivity(),
                editAreaPlaceFragment.getString(R.string.no_internet_connection),
                2500,
                NoticeType.WARNING);
    }
}
