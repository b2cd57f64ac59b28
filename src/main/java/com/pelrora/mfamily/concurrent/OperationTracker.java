package com.pelrora.mfamily.concurrent;

/**
 * Something that runs operations and tells its listeners when none is left running.
 */
public interface OperationTracker {
    void addListener(OperationCallback listener);

    void removeListener(OperationCallback listener);

    /**
     * True when no operation is counted as running.
     */
    boolean isDone();
}
