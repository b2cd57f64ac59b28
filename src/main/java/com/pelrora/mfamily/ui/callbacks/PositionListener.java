/*
 * Callback that receives the integer position of a selected item.
 */
package com.pelrora.mfamily.ui.callbacks;

public interface PositionListener {
    void onPositionSelected(int position);
}
