// Stands in for WorkManager of the support era (android.arch.work 1.0, package androidx.work):
// androidx.work.ListenableWorker with its Result.
package androidx.work;

import android.content.Context;

/**
 * Unlike WorkManager, whose workers answer through startWork's future, this stub gets the result
 * straight from run.
 */
public abstract class ListenableWorker {
    public abstract static class Result {
        Result() {
        }

        public static Result success() {
            return new Success();
        }

        public static Result retry() {
            return new Retry();
        }

        public static Result failure() {
            return new Failure();
        }

        static final class Success extends Result { }

        static final class Retry extends Result { }

        static final class Failure extends Result { }
    }

    private final Context appContext;
    private final WorkerParameters workerParams;

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        this.appContext = appContext;
        this.workerParams = workerParams;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    /** Runs the work on the calling (background) thread and answers its result. */
    abstract Result run();
}
