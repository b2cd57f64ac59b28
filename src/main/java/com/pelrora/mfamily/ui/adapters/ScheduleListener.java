/*
 * Receives taps from the schedule list: the phone row as a user, or a device.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.UserItem;

public interface ScheduleListener {
    void onUserSelected(UserItem user);
    void onDeviceSelected(DeviceItem d);
}
