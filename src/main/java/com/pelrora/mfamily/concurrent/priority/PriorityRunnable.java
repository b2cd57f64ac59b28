/*
 * Pairs a runnable with a priority and runs it unchanged; the one-argument constructor defaults to
 * MEDIUM, the level the executor gives plain runnables.
 */
package com.pelrora.mfamily.concurrent.priority;

/**
 * Runnable task with a priority for PriorityExecutor.
 */
public final class PriorityRunnable implements PriorityTask {
    private Priority priority;

    private Runnable runnable;

    public PriorityRunnable(Runnable runnable) {
        this(Priority.MEDIUM, runnable);
    }

    public PriorityRunnable(Priority priority, Runnable runnable) {
        this.priority = priority;
        this.runnable = runnable;
    }

    @Override
    public final Priority getPriority() {
        return priority;
    }

    @Override
    public final void run() {
        runnable.run();
    }
}
