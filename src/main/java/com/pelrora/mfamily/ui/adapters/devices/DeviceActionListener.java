/*
 * Callback interface for device events; each of its five methods takes the affected
 * DeviceFullInfo.
 */
package com.pelrora.mfamily.ui.adapters.devices;

import com.pelrora.mfamily.storage.model.DeviceFullInfo;

public interface DeviceActionListener {
    void onDeviceChanged(DeviceFullInfo deviceFullInfo);

    void onDeviceRemoved(DeviceFullInfo deviceFullInfo);

    void onDeviceRenamed(DeviceFullInfo deviceFullInfo);

    void onDeviceSelected(DeviceFullInfo deviceFullInfo);

    void onDeviceUpdated(DeviceFullInfo deviceFullInfo);
}
