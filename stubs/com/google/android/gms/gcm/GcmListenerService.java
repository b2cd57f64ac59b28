// Stands in for Google Play services gcm: com.google.android.gms.gcm.GcmListenerService. A push arrives
// as an intent to the service (action com.google.android.c2dm.intent.RECEIVE); onStartCommand hands
// its extras to onMessageReceived(from, bundle), "from" being the sender.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                Bundle extras = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
                String from = extras.getString("from");
                extras.remove("from");
                // Called on the main thread, unlike the real service's worker thread.
                onMessageReceived(from, extras);
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
