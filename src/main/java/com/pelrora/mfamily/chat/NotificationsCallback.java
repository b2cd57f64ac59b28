/*
 * Callback that receives a collection of notification items in one call.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.NotificationItem;

import java.util.Collection;

public interface NotificationsCallback {
    void onNotificationsReceived(Collection<NotificationItem> notificationItems);
}
