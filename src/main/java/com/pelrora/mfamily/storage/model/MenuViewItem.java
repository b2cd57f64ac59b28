/*
 * Lists the side-menu entries, pairing each with a drawable resource for its icon and a string
 * resource for its label. Each constant also holds one mutable value string, which starts as null
 * and is changed only through setValue.
 */
package com.pelrora.mfamily.storage.model;

import com.carrotrocket.geozilla.R;

/**
 * Constant order sets ordinal() and the order returned by values(), so reordering changes any code
 * that iterates or indexes by position.
 */
public enum MenuViewItem {
    MAP(R.drawable.menu_map_selector, R.string.circles_menu),
    FRIENDS(R.drawable.menu_friends_selector, R.string.friends),
    PREMIUM(R.drawable.geozilla_pro_settings_icon, R.string.premium),
    MY_PLACES(R.drawable.menu_areas_selector, R.string.places),
    TODO_LIST(R.drawable.menu_tasks_selector, R.string.todo_list),
    CHAT(R.drawable.menu_chat_selector, R.string.chat),
    LOCATION_HISTORY(R.drawable.menu_history_selector, R.string.location_history),
    NOTIFICATIONS(R.drawable.menu_notifications_selector, R.string.notifications),
    BATTERY_ALERTS(R.drawable.menu_battery_alerts_selector, R.string.battery_alerts),
    GADGET_STORE(R.drawable.menu_gadget_store, R.string.gadget_store),
    WEARABLES(R.drawable.menu_wearables_selector, R.string.my_devices),
    SETTINGS(R.drawable.menu_settings_selector, R.string.settings),
    EMERGENCY_ALERT(R.drawable.menu_sos_selector, R.string.emergency_button),
    DEBUG(R.drawable.alert, R.string.debug_title);

    private int iconRes;
    private int nameRes;
    /**
     * Enum constants exist once per process, so a value set on one constant is seen by every
     * caller that uses it.
     */
    private String value;

    MenuViewItem(int iconRes, int nameRes) {
        this.iconRes = iconRes;
        this.nameRes = nameRes;
    }

    /**
     * Replaces the shared value without synchronization; the last write wins.
     */
    public final void setValue(String value) {
        this.value = value;
    }

    public final int getIconRes() {
        return iconRes;
    }

    public final int getNameRes() {
        return nameRes;
    }

    public final String getValue() {
        return value;
    }
}
