/*
 * Callback that receives a boolean each time something is toggled.
 */
package com.pelrora.mfamily.ui.adapters;

public interface BooleanListener {
    public void onToggled(boolean value);
}
