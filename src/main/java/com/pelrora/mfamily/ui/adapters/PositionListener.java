/*
 * Callback that receives the adapter position of a chosen row.
 */
package com.pelrora.mfamily.ui.adapters;

public interface PositionListener {

    public void onPositionSelected(int position);
}
