package com.pelrora.mfamily.ui.main;

import com.afollestad.materialdialogs.b_2;
import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.o;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.settings.MyAccountFragment;

/**
 * Opens the profile screen from the incognito location prompt.
 */
final class ProfilePremiumCallback implements o {
    private final MainActivityHelper helper;

    ProfilePremiumCallback(MainActivityHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void a(final f dialog, final b_2 which) {
        MainActivityHelper helper = this.helper;
        helper.getActivity().openScreen(Screen.PROFILE, MyAccountFragment.newInstance(true));
    }
}
