/*
 * One row of DeviceChooserAdapter, either the phone stub, built by the one-argument constructor
 * with no device, or a device row. Only selected changes after construction, and the adapter
 * writes it.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.DeviceItem;

final class DeviceChooserItem {

    boolean selected;
    final DeviceChooserAdapter owner;
    final DeviceItem device;
    final boolean isPhoneItem;

    DeviceChooserItem(DeviceChooserAdapter owner, DeviceItem device) {
        this.owner = owner;
        this.device = device;
        this.isPhoneItem = false;
    }

    DeviceChooserItem(DeviceChooserAdapter owner) {
        this.owner = owner;
        this.device = null;
        this.isPhoneItem = true;
    }
}
