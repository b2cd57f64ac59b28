package com.pelrora.mfamily.ui.views;

/**
 * Told when a TrackrStatusButton is switched on or off by a click.
 */
public interface ButtonStateListener {

    /**
     * Each click calls only the callback that matches the state the button has after it.
     */
    void onChecked();

    void onUnchecked();
}
