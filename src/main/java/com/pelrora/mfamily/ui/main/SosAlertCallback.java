/*
 * Positive-button callback of the SOS alert for the user in trouble: with no phone number it opens
 * the family screen focused on that user, otherwise it asks the activity to call them.
 */
package com.pelrora.mfamily.ui.main;

import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.fragments.MyFamilyFragment;

final class SosAlertCallback implements MaterialDialog.SingleButtonCallback {
    private final MainActivityHelper helper;
    private final UserItem user;

    SosAlertCallback(MainActivityHelper helper, UserItem user) {
        this.helper = helper;
        this.user = user;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        MainActivityHelper helper = this.helper;
        UserItem user = this.user;
        // TextUtils.isEmpty treats null and "" alike, matching the test showSosAlert uses to label
        // the button View or Call.
        if (TextUtils.isEmpty(user.getPhone())) {
            helper.getActivity().openScreen(Screen.MY_FAMILY, MyFamilyFragment.newInstanceForUser(user.getNetworkId(), null));
        } else {
            helper.getActivity().callUser(user);
        }
    }
}
