/*
 * Presenter for UserDevicesView whose static helper joins a user's devices with their notification
 * settings by device id, used by the combiner in UserDevicesPresenter$4.
 */
package com.pelrora.mfamily.ui.fragments.batteryAlert;

import android.support.v4.util.Pair;

import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.NotificationSettingItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserDevicesPresenter extends com.hannesdorfmann.mosby.mvp.MvpBasePresenter<UserDevicesView> {

    /**
     * Keys settings by device id; items with a null device id share the null key, and a later
     * duplicate replaces an earlier one.
     */
    private static Map<String, NotificationSettingItem> toSettingsMap(List<NotificationSettingItem> list) {
        Map<String, NotificationSettingItem> map = new HashMap<>();
        for (NotificationSettingItem item : list) {
            map.put(item.getDeviceId(), item);
        }
        return map;
    }

    // pairs every device with its setting, or with null when it has none
    static List<Pair<DeviceItem, NotificationSettingItem>> pairDevicesWithSettings(List<NotificationSettingItem> settings, List<DeviceItem> devices) {
        // Output follows device order, one pair per device, e.g. devices A and B with a setting
        // only for B give [(A, null), (B, B's setting)].
        List<Pair<DeviceItem, NotificationSettingItem>> list = new ArrayList<>();
        Map<String, NotificationSettingItem> settingsMap = toSettingsMap(settings);
        for (DeviceItem deviceItem : devices) {
            if (settingsMap.containsKey(deviceItem.getDeviceId())) {
                list.add(new Pair<>(deviceItem, settingsMap.get(deviceItem.getDeviceId())));
            } else {
                list.add(new Pair<>(deviceItem, null));
            }
        }
        return list;
    }
}
