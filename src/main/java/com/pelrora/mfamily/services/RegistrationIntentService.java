/*
 * Fetches a GCM token for the app's default sender id on the IntentService worker thread. When the
 * token differs from the id PushIdStore returns, it is stored as PUSH_ID with the synced flag
 * cleared, and it is handed to Localytics and the Facebook events logger. Any exception stops the
 * run before anything is stored. The failure is then logged with the current user's network id, or
 * the text "null" when no user is signed in.
 */
package com.pelrora.mfamily.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.carrotrocket.geozilla.R;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.iid.InstanceID;
import com.localytics.android.Localytics;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.utils.PushIdStore;

public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken does blocking network work, so it belongs here on the worker thread rather
            // than on the main thread.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    "GCM", null);
            Log.i(TAG, "GCM Registration Token received");

            // An unchanged token leaves the preferences and both analytics registrations exactly
            // as they were, including the synced flag.
            if (!PushIdStore.getStoredPushId().equals(token)) {
                AppPreferences.setBoolean("IS_PUSH_ID_SYNCED", false);
                AppPreferences.setString("PUSH_ID", token);
                //localytics
                Localytics.setPushRegistrationId(token);
                //facebook
                AppEventsLogger.setPushNotificationsRegistrationId(token);

            }
        } catch (Exception e) {
            // The session is read only here, so a user who signs in or out between calls is
            // reflected in each log line.
            UserManager sessionState = ControllersProvider.getInstance().getUserController();
            Log.d(TAG, "Failed to complete token refresh in RegistrationIntentService fo user id: " + (sessionState.getCurrentUser() != null ? sessionState.getCurrentUser().getNetworkId() : "null"), e);
            Crashlytics.log("Failed to complete token refresh in RegistrationIntentService fo user id: " + (sessionState.getCurrentUser() != null ? sessionState.getCurrentUser().getNetworkId() : "null") + ". " + e.toString());
        }
    }
}
