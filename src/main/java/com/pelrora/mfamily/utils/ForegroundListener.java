/*
 * Callbacks that AppForegroundTracker fires when the app moves to the foreground or to the
 * background.
 */
package com.pelrora.mfamily.utils;

public interface ForegroundListener {
    void onForeground();

    void onBackground();
}
