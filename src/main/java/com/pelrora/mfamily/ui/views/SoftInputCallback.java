/*
 * Single-method callback receiving a boolean open state through onToggle.
 */
package com.pelrora.mfamily.ui.views;

public interface SoftInputCallback {
    void onToggle(boolean opened);
}
