// Stands in for Firebase: com.google.firebase.iid.FirebaseInstanceId. The id and token are made on the
// device and kept in the application's SharedPreferences, so they stay the same across starts.
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final Context context;
    private final SharedPreferences prefs;

    private FirebaseInstanceId(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
    }

    /** Like the real one, bound to the default app: here the running Application. */
    public static synchronized FirebaseInstanceId getInstance() {
        Application app = currentApplication();
        if (instance == null || instance.context != app) instance = new FirebaseInstanceId(app);
        return instance;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.", e);
        }
    }

    public synchronized String getId() {
        String id = prefs.getString("|S|id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
            prefs.edit().putString("|S|id", id).apply();
        }
        return id;
    }

    /** The default push token of this instance. */
    public synchronized String getToken() {
        // Never null in this stub; the real getToken can return null until the server has issued a
        // token.
        String token = prefs.getString("|T|*|FCM", null);
        if (token == null) {
            token = getId() + ":" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("|T|*|FCM", token).apply();
        }
        return token;
    }
}
