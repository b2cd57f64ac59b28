package com.pelrora.mfamily.services;

import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.iid.InstanceIDListenerService;
import com.pelrora.mfamily.controllers.ControllerManager;
import com.pelrora.mfamily.controllers.SessionState;
import com.pelrora.mfamily.preferences.PreferenceStore;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        // Both values are reset before the token is fetched again. The fetch runs in
        // RegistrationIntentService, not in this callback.
        PreferenceStore.putBoolean("IS_PUSH_ID_SYNCED", false);
        PreferenceStore.putString("PUSH_ID", "");

        SessionState sessionState = ControllerManager.getInstance().getSessionState();

        if (sessionState.getUser() != null) {
            Crashlytics.log("onTokenRefresh in MyInstanceIDListenerService fo user id: " + sessionState.getUser().getNetworkId());
        }

        // Fetch the updated Instance ID token.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
