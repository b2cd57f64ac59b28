/*
 * Kinds of notification; TypedTimestamp pairs one of them with a time value.
 */
package com.pelrora.mfamily.utils;

public enum NotificationType {
    ALERT,
    CHECKIN,
    COMMENT,
    INVITE,
    LEFT,
    LOCATION,
    CHAT_MESSAGE,
    CIRCLE_DELETED,
    REQUEST_LOCATION,
    FREE_PREMIUM,
    TODO_TASK,
    TODO_TASK_REMINDER,
    SOS_NOTIFICATION,
    LOCALYTICS_PUSH,
    POPULAR_PLACE,
    FRIENDS_INFORM
}
