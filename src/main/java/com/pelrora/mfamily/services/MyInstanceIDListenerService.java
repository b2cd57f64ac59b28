/*
 * Reacts to an Instance ID token refresh. It clears the stored push id and its synced flag, logs
 * the signed-in user's network id to Crashlytics when there is a current user, and starts
 * RegistrationIntentService to fetch and store the new token.
 */
package com.pelrora.mfamily.services;

import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.iid.InstanceIDListenerService;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.prefs.AppPreferences;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        AppPreferences.setBoolean("IS_PUSH_ID_SYNCED", false);
        AppPreferences.setString("PUSH_ID", "");

        UserManager sessionState = ControllersProvider.getInstance().getUserController();

        if (sessionState.getCurrentUser() != null) {
            Crashlytics.log("onTokenRefresh in MyInstanceIDListenerService fo user id: " + sessionState.getCurrentUser().getNetworkId());
        }

        // Fetch the updated Instance ID token.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
