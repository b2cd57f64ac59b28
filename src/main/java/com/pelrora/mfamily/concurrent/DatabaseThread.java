package com.pelrora.mfamily.concurrent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The app's single database thread. Every DAO and controller write runs on it; "tracked" posts
 * are counted by the operation tracker until they have run.
 */
public final class DatabaseThread extends HandlerThread {
    public static final DatabaseThread INSTANCE;
    public static final DatabaseThread instance;
    public static final Looper looper;
    private static final Handler handler;
    private static final OperationDoneHelper operationTracker =
            new OperationDoneHelper(DatabaseThread.class.getCanonicalName());

    static {
        INSTANCE = new DatabaseThread();
        // The thread is started before getLooper is called, since getLooper waits for the running
        // thread's looper, and the handler needs that looper.
        INSTANCE.start();
        instance = INSTANCE;
        looper = INSTANCE.getLooper();
        handler = new Handler(looper);
    }

    private DatabaseThread() {
        super("DatabaseThread");
    }

    public static DatabaseThread getInstance() {
        return INSTANCE;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static OperationTracker getOperationTracker() {
        return operationTracker;
    }

    public static boolean post(Runnable task) {
        return handler.post(task);
    }

    public static boolean execute(Runnable task) {
        return handler.post(task);
    }

    public static boolean postAtFrontOfQueue(Runnable task) {
        return handler.postAtFrontOfQueue(task);
    }

    public static boolean postFunction(Function0<Unit> task) {
        // Adapts a Kotlin lambda to a Runnable and drops its Unit result.
        return handler.post(task::invoke);
    }

    public static boolean postTracked(Runnable task) {
        // Counted before posting, so the tracker is not done while the task still waits in the
        // queue.
        operationTracker.onStarted();
        return handler.post(tracked(task));
    }

    public static boolean postFunctionTracked(Function0<Unit> task) {
        return postTracked(task::invoke);
    }

    /**
     * Counts the same way as postTracked, but the task runs ahead of everything already queued.
     */
    public final boolean postAtFrontOfQueueTracked(Runnable task) {
        operationTracker.onStarted();
        return handler.postAtFrontOfQueue(tracked(task));
    }

    /**
     * onFinished runs in finally, so a task that throws still lowers the count.
     */
    private static Runnable tracked(Runnable task) {
        return () -> {
            try {
                task.run();
            } finally {
                operationTracker.onFinished();
            }
        };
    }
}
