/*
 * Callback for an asynchronous result: success, error with its exception, and finish.
 */
package com.pelrora.mfamily.network;

public interface ResultCallback {
    void onSuccess();

    void onError(Exception e);

    void onFinish();
}
