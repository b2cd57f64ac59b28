package com.pelrora.mfamily.concurrent.priority;

/**
 * Executor's task with priority.
 */
public interface PriorityTask extends Runnable {
    /**
     * Higher values run earlier once the pool's threads are busy and tasks queue up.
     */
    Priority getPriority();
}
