/*
 * Receives the choice made in DeviceChooserAdapter: a device, or the phone stub.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.DeviceItem;

public interface DeviceChooserListener {

    void onDeviceSelected(DeviceItem device);
    void onPhoneSelected();
}
