// Stands in for WorkManager of the support era (android.arch.work 1.0, package androidx.work):
// androidx.work.Worker, whose doWork runs on WorkManager's background thread.
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {
    public Worker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public abstract Result doWork();

    @Override
    final Result run() {
        // Calls doWork inline, unlike WorkManager's background thread.
        return doWork();
    }
}
