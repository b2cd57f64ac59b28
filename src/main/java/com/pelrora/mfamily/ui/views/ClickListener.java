/*
 * Single-method callback invoked with no arguments to signal an action.
 */
package com.pelrora.mfamily.ui.views;

public interface ClickListener {
    void onAction();
}
