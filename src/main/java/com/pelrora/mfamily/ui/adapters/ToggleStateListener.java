/*
 * Callback receiving a toggle's previous and new boolean state.
 */
package com.pelrora.mfamily.ui.adapters;

public interface ToggleStateListener {

    void onStateChanged(boolean oldState, boolean newState);
}
