/*
 * Converts per-user notification settings between the server's grouped lists and flat
 * NotificationSettingItem objects. Incoming groups are flattened by toNotificationSettings, which
 * maps each group's settings through toNotificationSettingItems and then stamps the group's user
 * id on every result. toRemoteSettings reverses the integer code tables used on input, turning
 * each item's Type and Status enums back into their numbers. Codes outside the known ones become
 * NONE on the way in, and NONE or null enums become null on the way out.
 */
package com.pelrora.mfamily.mapper;

import android.support.annotation.NonNull;

import com.pelrora.mfamily.network.remote.NotificationSettingRemote;
import com.pelrora.mfamily.network.remote.NotificationSettingsListRemote;
import com.pelrora.mfamily.storage.model.NotificationSettingItem;

import java.util.ArrayList;
import java.util.List;

public final class NotificationSettingConverter {

    private NotificationSettingConverter() {
    }

    public static List<NotificationSettingItem> toNotificationSettings(@NonNull List<NotificationSettingsListRemote> remote) {
        List<NotificationSettingItem> items = new ArrayList<>();
        for (NotificationSettingsListRemote jsonNotification : remote) {
            List<NotificationSettingItem> notificationSettingItems =
                    toNotificationSettingItems(jsonNotification.getSettings());
            for (NotificationSettingItem item : notificationSettingItems) {
                // The group's user id is read again for each item but is the same value every
                // time, and a null becomes 0.
                Long userId = jsonNotification.getUserId();
                // This overwrites the per-setting user id that toNotificationSettingItems stored,
                // so within this path the group's id always wins.
                item.setUserId(userId != null ? userId : 0);
            }
            items.addAll(notificationSettingItems);
        }
        return items;
    }

    private static List<NotificationSettingItem> toNotificationSettingItems(@NonNull List<NotificationSettingRemote> remote) {
        List<NotificationSettingItem> items = new ArrayList<>(remote.size());
        for (NotificationSettingRemote settingRemote : remote) {
            NotificationSettingItem item = new NotificationSettingItem();
            Long userId = settingRemote.getUserId();
            // The only caller in this class, toNotificationSettings, replaces this value with the
            // enclosing group's user id.
            item.setUserId(userId != null ? userId : 0);
            item.setDeviceId(settingRemote.getDeviceId());
            // remote type codes: 1 = low battery alert, 2 = group chat notifications
            Integer type = settingRemote.getType();
            // The nesting tests 1 first and 2 second, so a code of 1 gives LOW_BATTERY_ALERT, 2
            // gives GROUP_CHAT_NOTIFICATIONS, and null or any other code such as 7 falls through
            // to NONE.
            item.setType(type == null || type != 1
                    ? type == null || type != 2 ? NotificationSettingItem.Type.NONE
                    : NotificationSettingItem.Type.GROUP_CHAT_NOTIFICATIONS
                    : NotificationSettingItem.Type.LOW_BATTERY_ALERT);
            // remote status codes: 0 = off, 1 = on
            Integer status = settingRemote.getStatus();
            // The outer test is on 0, so 0 gives OFF, 1 gives ON, and null or any other value such
            // as 5 gives NONE.
            item.setStatus(status == null || status != 0
                    ? status == null || status != 1 ? NotificationSettingItem.Status.NONE
                    : NotificationSettingItem.Status.ON
                    : NotificationSettingItem.Status.OFF);
            items.add(item);
        }
        return items;
    }

    public static List<NotificationSettingRemote> toRemoteSettings(@NonNull List<? extends NotificationSettingItem> items)
    {
        ArrayList<NotificationSettingRemote> list = new ArrayList<>(items.size());
        for (NotificationSettingItem setting : items) {
            Long userId = setting.getUserId();
            String deviceId = setting.getDeviceId();
            NotificationSettingItem.Type type = setting.getType();
            // type1 stays null when the item has no type or has NONE, so an unknown incoming code
            // does not survive a round trip and is sent back as null.
            Integer type1 = null;
            if (type != null) {
                switch (type) {
                    case LOW_BATTERY_ALERT:
                        type1 = 1;
                        break;
                    case GROUP_CHAT_NOTIFICATIONS:
                        type1 = 2;
                        break;
                    default:
                        type1 = null;
                        break;
                }
            }
            NotificationSettingItem.Status status = setting.getStatus();
            // As with the type, a null or NONE status is sent as null rather than as a number.
            Integer status1 = null;
            if (status != null) {
                switch (status) {
                    case OFF:
                        status1 = 0;
                        break;
                    case ON:
                        status1 = 1;
                        break;
                    default:
                        status1 = null;
                        break;
                }
            }
            // The last constructor argument is always the byte 0.
            list.add(new NotificationSettingRemote(type1, status1, deviceId, userId, (byte) 0));
        }
        return list;
    }
}
