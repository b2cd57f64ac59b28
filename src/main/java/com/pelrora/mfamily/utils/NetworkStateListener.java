/*
 * Receives the tracker's connectivity flag on init and on every setConnected call.
 */
package com.pelrora.mfamily.utils;

public interface NetworkStateListener {
    void onConnectionChanged(boolean isConnected);
}
