/*
 * Pairs a DeviceFullInfo with a selection flag for DeviceAdapter; setInfo swaps the data but keeps
 * the flag, and getDevice reads the info's item.
 */
package com.pelrora.mfamily.ui.adapters.devices;

import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.storage.model.DeviceItem;

public final class DeviceRow {
    private DeviceFullInfo info;
    private boolean selected = false;

    /**
     * Rows start unselected.
     */
    DeviceRow(DeviceFullInfo deviceFullInfo) {
        this.info = deviceFullInfo;
    }

    public final void setInfo(DeviceFullInfo deviceFullInfo) {
        this.info = deviceFullInfo;
    }

    public final DeviceFullInfo getInfo() {
        return this.info;
    }

    public final DeviceItem getDevice() {
        // Requires a non-null info; DeviceAdapter matches rows by this item's device id.
        return this.info.item;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean z) {
        this.selected = z;
    }
}
