/*
 * Runnable posted by MainActivity$7 after a successful load; it marks a check-in comment
 * notification read and opens the check-in screen.
 */
package com.pelrora.mfamily.ui;

import com.pelrora.mfamily.storage.model.NotificationItem$NotificationType;
import com.pelrora.mfamily.ui.fragments.FragmentType;

final class MainActivity$7$1 implements Runnable {
    final MainActivity$7 callback;

    MainActivity$7$1(MainActivity$7 mainActivity$7) {
        this.callback = mainActivity$7;
    }

    @Override
    public final void run() {
        if (this.callback.user != null && this.callback.location != null) {
            this.callback.activity.notificationController.markAsRead(this.callback.itemId, NotificationItem$NotificationType.CHECK_IN_COMMENT);
            // Unlike the MainActivity$6 runnables, this one passes true as the fourth argument;
            // the last is true only for referenceId Long.MIN_VALUE.
            this.callback.activity.openUserCheckIn(this.callback.user, this.callback.location, FragmentType.CHECK_IN, true, this.callback.referenceId == Long.MIN_VALUE);
        }
    }
}
