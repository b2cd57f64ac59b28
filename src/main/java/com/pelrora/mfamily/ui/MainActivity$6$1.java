/*
 * Runnable posted by MainActivity$6 after a successful load; it marks the check-in notification
 * read and opens the user's check-in screen.
 */
package com.pelrora.mfamily.ui;

import com.pelrora.mfamily.storage.model.NotificationItem$NotificationType;
import com.pelrora.mfamily.ui.fragments.FragmentType;

final class MainActivity$6$1 implements Runnable {
    final MainActivity$6 callback;

    MainActivity$6$1(MainActivity$6 mainActivity$6) {
        this.callback = mainActivity$6;
    }

    @Override
    public final void run() {
        if (this.callback.user != null && this.callback.location != null) {
            // The notification is marked read only when both user and location are present, in the
            // same step that opens the screen.
            this.callback.activity.notificationController.markAsRead(this.callback.itemId, NotificationItem$NotificationType.CHECK_IN);
            // The fourth argument is false here, while the comment variant in MainActivity$7$1
            // passes true; the last is true only for referenceId Long.MIN_VALUE.
            this.callback.activity.openUserCheckIn(this.callback.user, this.callback.location, FragmentType.CHECK_IN, false, this.callback.referenceId == Long.MIN_VALUE);
        }
    }
}
