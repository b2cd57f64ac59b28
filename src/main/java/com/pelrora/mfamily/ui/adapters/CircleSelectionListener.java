package com.pelrora.mfamily.ui.adapters;

/**
 * Listener for circle selection change.
 *
 */
public interface CircleSelectionListener {

    /**
     * Callback for circle selection changed.
     */
    void onSelectionChanged();
}
