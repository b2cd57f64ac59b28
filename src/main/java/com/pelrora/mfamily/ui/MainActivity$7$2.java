/*
 * Runnable posted by MainActivity$7 when loading fails; it does the same as MainActivity$7$1, so
 * the comment notification is marked read and the screen opens either way.
 */
package com.pelrora.mfamily.ui;

import com.pelrora.mfamily.storage.model.NotificationItem$NotificationType;
import com.pelrora.mfamily.ui.fragments.FragmentType;

final class MainActivity$7$2 implements Runnable {
    final MainActivity$7 callback;

    MainActivity$7$2(MainActivity$7 mainActivity$7) {
        this.callback = mainActivity$7;
    }

    @Override
    public final void run() {
        // With user or location null, the notification stays unread and no screen opens.
        if (this.callback.user != null && this.callback.location != null) {
            this.callback.activity.notificationController.markAsRead(this.callback.itemId, NotificationItem$NotificationType.CHECK_IN_COMMENT);
            this.callback.activity.openUserCheckIn(this.callback.user, this.callback.location, FragmentType.CHECK_IN, true, this.callback.referenceId == Long.MIN_VALUE);
        }
    }
}
