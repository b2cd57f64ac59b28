package com.pelrora.mfamily.chat;

/**
 * Callbacks marking the start and end of a load.
 */
public interface LoadListener {
    void onStart();

    void onStop();
}
