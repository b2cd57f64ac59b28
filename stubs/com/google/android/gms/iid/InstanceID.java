// Stands in for Google Play services iid: com.google.android.gms.iid.InstanceID. Ids and tokens are made
// on the device and kept in SharedPreferences, so they stay the same until deleted.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import java.util.UUID;

public class InstanceID {
    private static final String PREFS = "com.google.android.gms.appid";
    private static InstanceID instance;

    private final Context context;
    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized InstanceID getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) instance = new InstanceID(app);
        return instance;
    }

    public synchronized String getId() {
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }

    /** The token of this instance for the sender and scope; the same one on every call until deleted. */
    public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) {
        // Made on the device, with no network call or IOException, unlike the real blocking
        // getToken.
        String key = "token|" + authorizedEntity + "|" + scope;
        String token = prefs.getString(key, null);
        if (token == null) {
            token = getId() + ":" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, token).apply();
        }
        return token;
    }
}
