package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.NotificationItem.NotificationType;
import com.pelrora.mfamily.storage.model.UserItem;

/**
 * Same steps as CheckInNotifyTask: it marks the check-in notification read, then routes the user.
 */
final class CheckInNotifyTaskAlt implements Runnable {
    private final CheckInCallback callback;
    private final UserItem user;
    private final LocationItem location;
    private final long checkInId;

    @Override
    public final void run() {
        CheckInCallback callback = this.callback;
        UserItem user = this.user;
        LocationItem location = this.location;
        long checkInId = this.checkInId;

        // A missing user or location means nothing is marked and nothing is routed.
        if (user == null || location == null) {
            return;
        }

        // The notification is marked read first, then the user is routed.
        callback.owner.notifications.markReadByNetworkId(checkInId, NotificationType.CHECK_IN);

        callback.owner.showLocationHistory(user);
    }

    CheckInNotifyTaskAlt(CheckInCallback callback, UserItem user, LocationItem location,
                         long checkInId) {
        this.callback = callback;
        this.user = user;
        this.location = location;
        this.checkInId = checkInId;
    }
}
