/*
 * Fetches the instance ID token for the app's sender id on the IntentService worker thread. When
 * the token differs from the stored push id, it stores the token, marks it as not synced and
 * registers it with Localytics and Facebook app events. Any exception is caught, logged and sent
 * to Crashlytics with the current user's network id, so it does not escape the service.
 */
package com.pelrora.mfamily.network.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.carrotrocket.geozilla.R;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.localytics.android.Localytics;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.utils.PushIdStore;

public class RegistrationIntentService extends IntentService
{

    public RegistrationIntentService()
    {
        // The name labels the worker thread; intents are handled one at a time on it, so
        // overlapping refreshes run in sequence.
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        try
        {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken blocks while it contacts the server; onHandleIntent runs off the main
            // thread, so the wait is allowed here.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                                               GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            final String oldPushID = PushIdStore.getStoredPushId();
            // Relies on PushIdStore.getStoredPushId() returning a non-null value; with the empty id written on
            // refresh, any new token counts as a change.
            final boolean pushIdChanges = !oldPushID.equals(token);
            if (pushIdChanges)
            {
                AppPreferences.setBoolean("IS_PUSH_ID_SYNCED", false);
                AppPreferences.setString("PUSH_ID", token);
                Localytics.setPushRegistrationId(token);
                AppEventsLogger.setPushNotificationsRegistrationId(token);
            }
        }
        catch (Exception e)
        {
            UserManager userManager = ControllersProvider.getInstance().getUserController();
            // With no signed-in user, the message ends in "user id: null".
            String errorText = "Failed to complete token refresh in RegistrationIntentService fo user id: " + (userManager.getCurrentUser() != null ? userManager.getCurrentUser().getNetworkId() : "null");
            Log.d("RegIntentService", errorText, e);
            Crashlytics.log(errorText + ". " + e.toString());
        }
    }

}
