/*
 * Represents one device row under a user in the schedule list; the constructor shown builds the
 * phone row, which has no device.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.DeviceItem;

final class DeviceSlot {
    final boolean isPhone;
    final DeviceItem device;
    final ScheduleAdapter owner;

    // Phone slot
    DeviceSlot(ScheduleAdapter s) {
        this.owner = s;
        this.device = null;
        this.isPhone = true;
    }
}
