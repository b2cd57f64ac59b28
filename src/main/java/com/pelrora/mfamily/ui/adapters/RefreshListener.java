package com.pelrora.mfamily.ui.adapters;

/**
 * Listener for refresh event.
 */
public interface RefreshListener {

    /**
     * Asks the receiver to reload its data.
     */
    void refresh();
}
