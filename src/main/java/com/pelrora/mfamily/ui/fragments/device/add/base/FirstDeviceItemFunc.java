/*
 * Picks the first added item from an ItemsChanged; on the normal path the hasAdded filter runs
 * first, so the list should be non-empty.
 */
package com.pelrora.mfamily.ui.fragments.device.add.base;

import com.pelrora.mfamily.dao.ItemsChanged;
import com.pelrora.mfamily.storage.model.DeviceItem;

final class FirstDeviceItemFunc implements rx.functions.Func1 {

    static final rx.functions.Func1 INSTANCE = new FirstDeviceItemFunc();

    private FirstDeviceItemFunc() {
    }

    @Override
    public Object call(Object devicesChanged) {
        return (DeviceItem) ((ItemsChanged) devicesChanged).getAdded().get(0);
    }
}
