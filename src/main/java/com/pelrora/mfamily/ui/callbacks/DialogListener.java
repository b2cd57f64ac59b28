/*
 * Callback pair for a dialog's positive and negative button clicks.
 */
package com.pelrora.mfamily.ui.callbacks;

public interface DialogListener {
    void onPositiveClick();
    void onNegativeClick();
}
