/*
 * Callback that receives the list index of a clicked row.
 */
package com.pelrora.mfamily.ui.adapters;

public interface PositionClickListener {
    void onPositionClicked(int i);
}
