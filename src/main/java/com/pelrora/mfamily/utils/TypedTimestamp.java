/*
 * Pairs a notification type with a boxed time, which may be null.
 */
package com.pelrora.mfamily.utils;

final class TypedTimestamp {
    NotificationType type;
    Long time;

    TypedTimestamp(NotificationType type, Long time) {
        this.type = type;
        this.time = time;
    }
}
