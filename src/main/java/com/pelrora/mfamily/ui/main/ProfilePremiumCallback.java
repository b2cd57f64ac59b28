/*
 * Positive-button callback used by the incognito location prompt: it opens the profile screen,
 * passing true to MyAccountFragment.newInstance.
 */
package com.pelrora.mfamily.ui.main;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.settings.MyAccountFragment;

final class ProfilePremiumCallback implements MaterialDialog.SingleButtonCallback {
    private final MainActivityHelper helper;

    ProfilePremiumCallback(MainActivityHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(final MaterialDialog dialog, final DialogAction which) {
        MainActivityHelper helper = this.helper;
        // Requires an attached activity, since getActivity() is dereferenced without a check.
        helper.getActivity().openScreen(Screen.PROFILE, MyAccountFragment.newInstance(true));
    }
}
