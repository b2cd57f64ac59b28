package com.pelrora.mfamily.storage.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups one user with that user's devices and notification settings, keeping its own lists so
 * later changes to the caller's lists do not reach it; a null list argument becomes an empty list.
 * Lookup methods pick the first item or the first low-battery alert, and updateBatterAlert creates
 * that alert on demand. Equality and hashing depend on the user alone.
 */
public class UserNotificationSettings {

    private UserItem user;

    private final List<NotificationSettingItem> notificationSettings;

    private final List<DeviceItem> deviceItems;

    public UserNotificationSettings(UserItem user, List<DeviceItem> items, List<NotificationSettingItem> settingItems) {
        this.notificationSettings = new ArrayList<>();
        this.deviceItems = new ArrayList<>();
        this.user = user;
        if (settingItems != null) {
            notificationSettings.addAll(settingItems);
        }
        if (items != null) {
            deviceItems.addAll(items);
        }
    }

    public UserItem getUser() {
        return user;
    }

    public List<DeviceItem> getDeviceItems() {
        // Returns the internal list itself, so callers that modify it change this object's
        // devices.
        return deviceItems;
    }

    public DeviceItem getFirstDeviceItem() {
        // Throws IndexOutOfBoundsException when there are no devices; hasDevices tells whether the
        // call is valid, and hasNotificationSetting plays the same part for
        // getFirstNotificationSetting.
        return deviceItems.get(0);
    }

    public NotificationSettingItem getFirstNotificationSetting() {
        return notificationSettings.get(0);
    }

    public boolean hasNotificationSetting() {
        return !notificationSettings.isEmpty();
    }

    public boolean hasDevices() {
        return !deviceItems.isEmpty();
    }

    public boolean hasTurnedOnSetting() {
        if (notificationSettings != null) {
            // Items that are null or have no status are skipped, so only an explicit ON counts.
            for (NotificationSettingItem item : notificationSettings) {
                if (item != null && item.getStatus() != null) {
                    if (item.getStatus().equals(NotificationSettingItem.Status.ON)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    public List<NotificationSettingItem> getNotificationSetting() {
        return notificationSettings;
    }

    public NotificationSettingItem getBatteryAlert() {
        // Returns the first LOW_BATTERY_ALERT in list order, so with duplicates the later ones are
        // ignored; null means none exists.
        for (NotificationSettingItem item : notificationSettings) {
            if (item.getType() == NotificationSettingItem.Type.LOW_BATTERY_ALERT) {
                return item;
            }
        }
        return null;
    }

    public boolean isBatteryAlertEnabled() {
        NotificationSettingItem alertItem = getBatteryAlert();
        return alertItem != null && alertItem.getStatus() == NotificationSettingItem.Status.ON;
    }

    public void updateBatterAlert(boolean isAlertChecked) {
        NotificationSettingItem item = getBatteryAlert();
        // With no alert yet, a new one is built for the user's network id and appended, which
        // needs user to be non-null; in both paths the status is then set from the flag.
        if (item == null) {
            item = new NotificationSettingItem();
            item.setType(NotificationSettingItem.Type.LOW_BATTERY_ALERT);
            item.setUserId(user.getNetworkId());
            addNotificationSetting(item);
        }
        item.setStatus(isAlertChecked ? NotificationSettingItem.Status.ON : NotificationSettingItem.Status.OFF);
    }

    public void setUser(UserItem user) {
        this.user = user;
    }

    public void addNotificationSetting(NotificationSettingItem item) {
        notificationSettings.add(item);
    }

    @Override
    public boolean equals(Object o) {
        // Two instances are equal when their users are equal, whatever devices or settings they
        // hold; hashCode uses the user too so the two stay consistent.
        return (o instanceof UserNotificationSettings) &&
                user.equals(((UserNotificationSettings) o).user);
    }

    @Override
    public int hashCode() {
        return user.hashCode();
    }
}
