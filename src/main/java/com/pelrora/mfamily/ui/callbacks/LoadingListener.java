/*
 * Callback pair that signals when a load begins and when it ends.
 */
package com.pelrora.mfamily.ui.callbacks;

public interface LoadingListener {
    void onLoadStart();
    void onLoadEnd();
}
