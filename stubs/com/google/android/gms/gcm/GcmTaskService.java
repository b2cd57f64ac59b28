// Stands in for Google Play services gcm: com.google.android.gms.gcm.GcmTaskService. Each start from
// the stand-in GcmNetworkManager runs onRunTask on a worker thread, as the real service does.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent == null || !SERVICE_ACTION_EXECUTE_TASK.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String tag = intent.getStringExtra(GcmNetworkManager.EXTRA_TAG);
        final Bundle extras = intent.getBundleExtra(GcmNetworkManager.EXTRA_EXTRAS);
        new Thread(() -> {
            try {
                int result = onRunTask(new TaskParams(tag, extras != null ? extras : new Bundle()));
                if (result == GcmNetworkManager.RESULT_RESCHEDULE) {
                    GcmNetworkManager.getInstance(GcmTaskService.this).reschedule(GcmTaskService.this.getClass(), tag);
                }
            } finally {
                stopSelf(startId);
            }
        }, "GcmTaskService " + tag).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
