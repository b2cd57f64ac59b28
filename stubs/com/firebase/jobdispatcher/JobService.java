// Stands in for Firebase JobDispatcher: com.firebase.jobdispatcher.JobService. A start from the
// stand-in GooglePlayDriver calls onStartJob on the main thread; the service stops when the job says it
// has nothing more to do (false) or calls jobFinished.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import java.util.HashMap;
import java.util.Map;

public abstract class JobService extends Service {
    private final Map<String, Integer> running = new HashMap<>();

    public abstract boolean onStartJob(JobParameters job);

    /**
     * Never called in this stub; the library calls it when a running job must stop early.
     */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !GooglePlayDriver.ACTION_EXECUTE.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String tag = intent.getStringExtra(GooglePlayDriver.EXTRA_TAG);
        JobParameters params = () -> tag;
        synchronized (running) {
            running.put(tag, startId);
        }
        if (!onStartJob(params)) jobFinished(params, false);
        return START_NOT_STICKY;
    }

    /** Rescheduling is not kept by this stand-in: a finished job's start is let go either way. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        Integer startId;
        synchronized (running) {
            startId = running.remove(job.getTag());
        }
        if (startId != null) stopSelf(startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
