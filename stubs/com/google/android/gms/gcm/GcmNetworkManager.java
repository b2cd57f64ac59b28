// Stands in for Google Play services gcm: com.google.android.gms.gcm.GcmNetworkManager. A scheduled task
// waits on a main-looper Handler until its window opens and then starts its GcmTaskService with the
// task's tag and extras; a task whose service answers RESULT_RESCHEDULE is scheduled again.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.util.HashMap;
import java.util.Map;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    static final String EXTRA_TAG = "tag";
    static final String EXTRA_EXTRAS = "extras";

    private static GcmNetworkManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Tasks waiting for their window, by service and tag. */
    private final Map<String, Runnable> pending = new HashMap<>();
    private final Map<String, OneoffTask> tasks = new HashMap<>();

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) instance = new GcmNetworkManager(app);
        return instance;
    }

    public synchronized void schedule(final OneoffTask task) {
        final String key = task.service.getName() + "/" + task.tag;
        Runnable old = pending.get(key);
        if (old != null) {
            if (!task.updateCurrent) return;
            handler.removeCallbacks(old);
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (GcmNetworkManager.this) {
                    if (pending.get(key) != this) return;
                    pending.remove(key);
                }
                Intent intent = new Intent(context, task.service).setAction(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK)
                        .putExtra(EXTRA_TAG, task.tag);
                if (task.extras != null) intent.putExtra(EXTRA_EXTRAS, task.extras);
                context.startService(intent);
            }
        };
        pending.put(key, run);
        tasks.put(key, task);
        handler.postDelayed(run, task.windowStartSeconds * 1000L);
    }

    /** Called by GcmTaskService when a run asks to be rescheduled. */
    synchronized void reschedule(Class<?> service, String tag) {
        OneoffTask task = tasks.get(service.getName() + "/" + tag);
        // The task waits for its window start again; the real manager retries with a backoff.
        if (task != null) schedule(task);
    }

    public synchronized void cancelTask(String tag, Class<? extends GcmTaskService> service) {
        String key = service.getName() + "/" + tag;
        Runnable run = pending.remove(key);
        tasks.remove(key);
        if (run != null) handler.removeCallbacks(run);
    }
}
