/*
 * State for one schedule-list row: the user, its device rows, and whether the row is expanded. It
 * lives on the adapter so it survives holder reuse.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.UserItem;

import java.util.ArrayList;
import java.util.List;

final class UserSlot {
    final ScheduleAdapter owner;
    UserItem user;
    List<DeviceSlot> devices;
    boolean expanded;

    public UserSlot(ScheduleAdapter owner, UserItem user) {
        this.owner = owner;
        this.user = user;
        this.devices = new ArrayList<>();
    }
}
