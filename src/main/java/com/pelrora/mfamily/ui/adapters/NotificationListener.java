/*
 * Receives taps on a notification and requests to dismiss it, each time with the notification
 * concerned.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.NotificationItem;

public interface NotificationListener {
    public void onNotificationClick(NotificationItem notification);

    public void onNotificationDismiss(NotificationItem notification);
}
