/*
 * Callback with a single method, invoked to request a refresh.
 */
package com.pelrora.mfamily.chat;

public interface RefreshCallback {
    void onRefresh();
}
