/*
 * Callback pair with no arguments or results, notified on start and on stop.
 */
package com.pelrora.mfamily.chat;

public interface LifecycleListener {
    void onStart();

    void onStop();
}
