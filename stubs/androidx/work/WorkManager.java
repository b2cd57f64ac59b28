// Stands in for WorkManager of the support era (android.arch.work 1.0, package androidx.work):
// androidx.work.WorkManager. Work runs for real on a background thread of its own: a one-time request
// once, a periodic one at once and then once every interval, until it is cancelled. A worker that
// answers retry is run again after 30 s. Nothing is kept across a restart of the process.
package androidx.work;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WorkManager {
    private static final String TAG = "WorkManager";
    /**
     * Every retry waits a fixed 30 s. WorkManager by default backs off exponentially, starting at
     * 30 s.
     */
    private static final long RETRY_DELAY_MILLIS = 30_000L;
    private static WorkManager instance;

    private final Context context;
    private final Handler handler;
    /** The runs waiting on the handler, by request; a cancelled request is taken out. */
    private final Map<WorkRequest, Runnable> scheduled = new HashMap<>();
    private final Map<String, PeriodicWorkRequest> uniqueWork = new HashMap<>();

    private WorkManager(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    /** The instance of the running application, as the support-era WorkManager's initializer sets it up. */
    public static synchronized WorkManager getInstance() {
        Application app = currentApplication();
        // A new application replaces the instance and quits its thread, whereas WorkManager keeps
        // one instance per process.
        if (instance == null || instance.context != app) {
            if (instance != null) instance.handler.getLooper().quitSafely();
            instance = new WorkManager(app);
        }
        return instance;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("WorkManager is not initialized properly.", e);
        }
    }

    public synchronized void enqueue(List<? extends WorkRequest> requests) {
        for (WorkRequest request : requests) schedule(request, 0L);
    }

    public synchronized void enqueueUniquePeriodicWork(String uniqueWorkName, ExistingPeriodicWorkPolicy policy,
                                                       PeriodicWorkRequest request) {
        PeriodicWorkRequest existing = uniqueWork.get(uniqueWorkName);
        if (existing != null && scheduled.containsKey(existing)) {
            if (policy == ExistingPeriodicWorkPolicy.KEEP) return;
            handler.removeCallbacks(scheduled.remove(existing));
        }
        uniqueWork.put(uniqueWorkName, request);
        schedule(request, 0L);
    }

    public synchronized void cancelAllWork() {
        for (Runnable run : scheduled.values()) handler.removeCallbacks(run);
        scheduled.clear();
        uniqueWork.clear();
    }

    private void schedule(final WorkRequest request, long delayMillis) {
        Runnable run = () -> runWork(request);
        scheduled.put(request, run);
        handler.postDelayed(run, delayMillis);
    }

    private void runWork(WorkRequest request) {
        synchronized (this) {
            if (!scheduled.containsKey(request)) return;
        }
        ListenableWorker.Result result;
        try {
            ListenableWorker worker = request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters(request.id));
            result = worker.run();
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "Could not create worker " + request.workerClass.getName(), e);
            result = ListenableWorker.Result.failure();
        } catch (RuntimeException e) {
            Log.e(TAG, "Worker " + request.workerClass.getName() + " failed", e);
            result = ListenableWorker.Result.failure();
        }
        synchronized (this) {
            if (!scheduled.containsKey(request)) return;
            if (result instanceof ListenableWorker.Result.Retry) {
                schedule(request, RETRY_DELAY_MILLIS);
            } else if (request instanceof PeriodicWorkRequest) {
                schedule(request, ((PeriodicWorkRequest) request).intervalMillis);
            } else {
                scheduled.remove(request);
            }
        }
    }
}
