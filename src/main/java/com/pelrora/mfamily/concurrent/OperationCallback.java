package com.pelrora.mfamily.concurrent;

/**
 * Told when a tracker has no more running operations.
 */
public interface OperationCallback {
    /**
     * Called on whichever thread's onFinished brought the count to zero.
     */
    void onDone();
}
