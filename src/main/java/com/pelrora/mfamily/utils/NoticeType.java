/*
 * Kinds of notice that SnackbarHelper turns into colour pairs through MessageColors.
 */
package com.pelrora.mfamily.utils;

public enum NoticeType {
    WARNING, ERROR, INFO, CHAT, BATTERY_ALERT, SUCCESS;

    private NoticeType() {
    }
}
