/*
 * Runs tasks on a fixed pool, so waiting tasks are taken highest priority first.
 */
package com.pelrora.mfamily.concurrent.priority;

import com.pelrora.mfamily.concurrent.NamedThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executor with priority queue.
 */
public final class PriorityExecutor implements Executor {
    private ThreadPoolExecutor executor;

    /**
     * @param threadsNumber  - number of threads in pool
     */
    public PriorityExecutor(int threadsNumber, String pPoolName) {
        // The priority queue is unbounded, with 20 only its starting capacity, so the pool never
        // grows past threadsNumber. Priority ordering applies only to tasks that wait for a free
        // thread.
        PriorityBlockingQueue<Runnable> priorityQueue = new PriorityBlockingQueue<>(20, new PriorityComparator());
        executor = new ThreadPoolExecutor(threadsNumber, threadsNumber, 0L, TimeUnit.SECONDS, priorityQueue, new NamedThreadFactory(pPoolName));
    }

    @Override
    public final void execute(Runnable command) {
        // Plain runnables are wrapped as MEDIUM. The pool queues whatever execute receives as is,
        // so every queued element is a PriorityTask whose priority the comparator can read.
        executor.execute(new PriorityRunnable(command));
    }

    public final void executeTask(PriorityTask task) {
        executor.execute(task);
    }
}
