/*
 * Defines the main menu tabs, each with an icon and a title string resource. Each tab also carries
 * a runtime title and a selection flag. Enum constants are single shared instances, so any
 * caller's changes to these are seen by all other users of the tab.
 */
package com.pelrora.mfamily.ui;

import com.carrotrocket.geozilla.R;

public enum MainTab {

    MAP(R.drawable.ic_map, R.string.map),

    FRIENDS(R.drawable.ic_friends, R.string.friends),

    PREMIUM(R.drawable.ic_premium, R.string.premium),

    MY_PLACES(R.drawable.ic_places, R.string.places),

    TODO_LIST(R.drawable.ic_todolist, R.string.todo_list),

    CHAT(R.drawable.ic_chat, R.string.chat),

    LOCATION_HISTORY(R.drawable.ic_location_history, R.string.location_history),

    NOTIFICATIONS(R.drawable.ic_notifications, R.string.notifications),

    BATTERY_ALERTS(R.drawable.ic_battery_alert, R.string.battery_alerts),

    SETTINGS(R.drawable.ic_settings, R.string.settings),

    SOS_ALERT(R.drawable.ic_sos_alert, R.string.sos_alert),

    ;

    /**
     * The constructor sets this to false, so no tab reports itself hidden.
     */
    private final boolean hidden;
    /**
     * Null until setTitle is called. It is kept apart from titleRes, which fixes the resource id.
     */
    private String title;
    private int iconRes;
    private int titleRes;
    /**
     * Mutable state on a shared constant, so callers must clear the old tab's flag when they
     * select another.
     */
    private boolean selected;

    MainTab(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.hidden = false;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final int getIconRes() {
        return iconRes;
    }

    public final int getTitleRes() {
        return titleRes;
    }

    public final String getTitle() {
        return title;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}
