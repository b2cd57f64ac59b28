/*
 * Shows a 2500 ms "couldn't locate you" warning inside R.id.crouton_layout, but only while the
 * area fragment is attached and its page is selected.
 */
package com.pelrora.mfamily.ui.fragments;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

final class LocationNotFoundRunnable implements Runnable {
    private final EditAreaPlaceFragment fragment;

    LocationNotFoundRunnable(EditAreaPlaceFragment fragment) {this.fragment = fragment;}

    @Override
    public void run() {
        final EditAreaPlaceFragment editAreaPlaceFragment = fragment;
        // isAdded is checked first because getString needs the fragment to be attached.
        if (!editAreaPlaceFragment.isAdded()) return;
        if (!editAreaPlaceFragment.isPageSelected()) return;

        SnackbarHelper.showMessage(editAreaPlaceFragment.getActivity(),
                editAreaPlaceFragment.getString(R.string.couldnt_locate_you),
                2500,
                NoticeType.WARNING,
                R.id.crouton_layout);
    }
}
