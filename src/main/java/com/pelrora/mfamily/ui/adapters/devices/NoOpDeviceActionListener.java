/*
 * Implements all five DeviceActionListener callbacks as empty methods, so passing it where a
 * listener is needed, such as to DeviceAdapter, makes device actions have no effect.
 */
package com.pelrora.mfamily.ui.adapters.devices;

import com.pelrora.mfamily.storage.model.DeviceFullInfo;

public final class NoOpDeviceActionListener implements DeviceActionListener {
    @Override
    public final void onDeviceChanged(DeviceFullInfo deviceFullInfo) {
    }

    @Override
    public final void onDeviceRemoved(DeviceFullInfo deviceFullInfo) {
    }

    @Override
    public final void onDeviceSelected(DeviceFullInfo deviceFullInfo) {
    }

    @Override
    public final void onDeviceRenamed(DeviceFullInfo deviceFullInfo) {
    }

    @Override
    public final void onDeviceUpdated(DeviceFullInfo deviceFullInfo) {
    }
}
