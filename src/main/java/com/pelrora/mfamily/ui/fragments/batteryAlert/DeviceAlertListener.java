/*
 * Callback for a device row's alert switch, passing the row's device and its setting, which is
 * null when none exists yet.
 */
package com.pelrora.mfamily.ui.fragments.batteryAlert;

import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.NotificationSettingItem;

public interface DeviceAlertListener {
    void onAlertToggled(android.support.v4.util.Pair<DeviceItem, NotificationSettingItem> deviceItemNotificationSettingItemO);
}
