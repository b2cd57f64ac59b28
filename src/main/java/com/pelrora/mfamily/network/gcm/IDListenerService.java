/*
 * Reacts to an instance ID token refresh by clearing the stored push id and its synced flag,
 * logging the signed-in user's network id, and starting RegistrationIntentService to fetch and
 * store a new token.
 */
package com.pelrora.mfamily.network.gcm;

import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.iid.InstanceIDListenerService;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.prefs.AppPreferences;

public class IDListenerService extends InstanceIDListenerService
{
    @Override
    public void onTokenRefresh()
    {
        AppPreferences.setBoolean("IS_PUSH_ID_SYNCED", false);
        AppPreferences.setString("PUSH_ID", "");
        UserManager userManager = ControllersProvider.getInstance().getUserController();
        if (userManager.getCurrentUser() != null)
            Crashlytics.log("onTokenRefresh in IDListenerService fo user id: " + userManager.getCurrentUser().getNetworkId());
        startService(new Intent(this, RegistrationIntentService.class));
    }
}
