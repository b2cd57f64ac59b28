/*
 * Step after the added item is picked: swaps the DeviceItem for the repository's full-info
 * Observable for its device id, which flatMap then subscribes to.
 */
package com.pelrora.mfamily.ui.fragments.device.add.base;

import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.storage.model.DeviceItem;

final class DeviceInfoLoadFunc implements rx.functions.Func1 {

    static final rx.functions.Func1 INSTANCE = new DeviceInfoLoadFunc();

    private DeviceInfoLoadFunc() {
    }

    @Override
    public Object call(Object newDevice) {
        DeviceItem deviceItem = (DeviceItem) newDevice;
        return DeviceRepository.getInstance().getDeviceFullInfo(deviceItem.getDeviceId());
    }
}
