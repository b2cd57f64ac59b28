/*
 * Caches the Firebase instance-id token in AppPreferences under "PUSH_ID". It fetches the token
 * only while no non-empty value is stored.
 */
package com.pelrora.mfamily.utils;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pelrora.mfamily.prefs.AppPreferences;

public class PushIdStore {

    private static final String TAG = "r";

    public static String getOrCreatePushId() {
        String pushId = AppPreferences.getString("PUSH_ID", "");
        // An empty stored value triggers a fresh fetch, and the result is saved for later calls.
        if (TextUtils.isEmpty(pushId)) {
            pushId = FirebaseInstanceId.getInstance().getToken();
            CrashLogger.logDebug(TAG);
            AppPreferences.setString("PUSH_ID", pushId);
        }

        // A null token from Firebase is turned into "" for callers.
        return TextUtils.isEmpty(pushId) ? "" : pushId;
    }

    public static String getStoredPushId() {
        return AppPreferences.getString("PUSH_ID", "");
    }
}
