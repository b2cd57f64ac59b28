/*
 * Single-method callback receiving a selected position; DeviceSelectionConfig carries one.
 */
package com.pelrora.mfamily.ui.views;

public interface PositionCallback {
    void onPositionSelected(int position);
}
