package com.pelrora.mfamily.chat;

/**
 * Callbacks of a circle creation: created, or failed.
 */
public interface LoadListener {
    void onCircleCreated();

    void onCircleCreateFailed();
}
