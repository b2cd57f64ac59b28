/*
 * Single-method callback invoked with no arguments when something finishes.
 */
package com.pelrora.mfamily.ui.views;

public interface ItemCallback {
    void onDone();
}
