/*
 * Callback with no arguments, run when some action happens.
 */
package com.pelrora.mfamily.ui.adapters;

public interface ActionListener {
    public void onAction();
}
