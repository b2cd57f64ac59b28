/*
 * Shows a brief snackbar saying where a user was located. It is skipped when the presenter is not
 * in the foreground or the family screen is current. It is shown only for users marked always
 * unlocked, or when the activity reports premium.
 */
package com.pelrora.mfamily.ui.main;

import android.text.TextUtils;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.fragments.MyFamilyFragment;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

final class LocationToastTask implements Runnable
{
    private final LocationListener listener;
    private final UserItem         user;
    private final LocationItem     location;

    LocationToastTask(LocationListener listener, UserItem user, LocationItem location)
    {
        this.listener = listener;
        this.user = user;
        this.location = location;
    }

    @Override
    public void run()
    {
        LocationListener listener = this.listener;
        UserItem user = this.user;
        LocationItem location = this.location;

        // These checks run when the task executes, not when it was posted, so a screen change in
        // between is respected.
        if (!listener.presenter.isInForeground()
                || (((MainActivity) listener.presenter.getActivity())).fragmentManager.getCurrentFragment() instanceof MyFamilyFragment) {
            // Not in foreground or the family screen is already shown.
            return;
        }
        if (user.isAlwaysUnlocked() || listener.presenter.getActivity().isPremium()) {
            String message;
            // With an empty or null address the text only says the user was located. Otherwise the
            // nickname and address fill the R.string.at format.
            if (TextUtils.isEmpty(location.getAddress())) {
                message = listener.presenter.getString(R.string.has_been_located, user.getNickname());
            }
            else {
                message = listener.presenter.getString(R.string.at, user.getNickname(), location.getAddress());
            }
            // Uses the same 2500 value as the chat notice, but typed INFO.
            SnackbarHelper.showMessage(listener.presenter.getActivity(), message, 2500, NoticeType.INFO);
        }
    }
}
