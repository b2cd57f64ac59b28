/*
 * Lists the screens that navigation calls can open.
 */
package com.pelrora.mfamily.ui;

public enum Screen {
    DUMMY,

    PROFILE,

    MY_FAMILY,

    MY_DEVICES,

    FRIENDS,

    CHAT,

    TODO_LIST,

    LOCATION_ALERTS,

    LOCATION_HISTORY,

    NOTIFICATIONS,

    BATTERY_ALERTS,

    SETTINGS,

    PREMIUM,

    PREMIUM_SCHEDULE,

    TRIAL_PREMIUM,

    CHECK_IN,

    SIGN_UP,

    GET_IT_FOR_FREE,

    SOS,

    ADD_SOS_CONTACTS,

    MANAGE_SOS_CONTACTS,

    MANAGE_FAMILY,

}
