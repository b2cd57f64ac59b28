/*
 * Run for ShareLocationReceiver, it shows the location permission prompt using the user's name. It
 * does nothing when the fragment is not in the foreground or no user was given.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.storage.model.UserItem;

final class UserNameUpdate implements Runnable
{
    private final ShareLocationReceiver owner;
    private final UserItem              user;

    UserNameUpdate(ShareLocationReceiver owner, UserItem user)
    {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void run()
    {
        ShareLocationReceiver owner = this.owner;
        UserItem user = this.user;

        if (!owner.fragment.isInForeground() || user == null) {
            return;
        }
        // Passes the user's name, not the nickname the other notices use.
        owner.fragment.getMainActivityHelper().showLocationPermissionPrompt(user.getName());
    }
}
