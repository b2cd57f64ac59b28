/*
 * Reports an outcome: completion, a timeout with its duration, or a failure message.
 */
package com.pelrora.mfamily.chat;

public interface ProgressListener2 {

    void onDone();

    void onTimeout(long duration);

    void onFailure(String failure);
}
