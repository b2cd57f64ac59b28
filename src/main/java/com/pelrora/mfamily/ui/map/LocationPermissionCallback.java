/*
 * Handles the location-permission result for one user. When it is granted, that user is selected
 * on the presenter. When the stored never-ask-again flag is set, the app settings screen opens
 * instead of a rationale.
 */
package com.pelrora.mfamily.ui.map;

import android.content.Intent;

import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.FriendItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.permission.PermissionCallbackAdapter;

final class LocationPermissionCallback extends PermissionCallbackAdapter {
    final FamilyMapPresenter presenter;
    final UserItem user;

    LocationPermissionCallback(FamilyMapPresenter familyMapPresenter, UserItem userItem) {
        presenter = familyMapPresenter;
        user = userItem;
    }

    @Override
    public boolean shouldShowRationale() {
        // permission was permanently denied: open the app settings instead
        if (AppPreferences.getBoolean("isNeverAskAgainLocation", false))
        {
            Intent intent = AppUtils.createAppSettingsIntent(presenter.getMainActivity());
            // Started for a result with request code 9876; returning true tells the permission
            // flow that this case has been dealt with.
            presenter.getMainActivity().startActivityForResult(intent, 9876);
            return true;
        }
        return false;
    }

    @Override
    public void onGranted() {
        // The cast requires the stored user to be a FriendItem; any other UserItem throws
        // ClassCastException here.
        presenter.selectFriend((FriendItem) user);
    }

}
