package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.NotificationItem.NotificationType;
import com.pelrora.mfamily.storage.model.UserItem;

/**
 * Adds a check-in notification and hands the user to IntentRouter. It runs only when both the user
 * and the location are non-null.
 */
final class CheckInNotifyTask implements Runnable {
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

        // A missing user or location drops the task, so no notification is marked read.
        if (user == null || location == null) {
            return;
        }

        // The check-in notification is marked read before the user's history opens.
        callback.owner.notifications.markReadByNetworkId(checkInId, NotificationType.CHECK_IN);

        callback.owner.showLocationHistory(user);
    }

    CheckInNotifyTask(CheckInCallback retrieveCallback, UserItem user, LocationItem location,
                      long checkInId) {
        this.callback = retrieveCallback;
        this.user = user;
        this.location = location;
        this.checkInId = checkInId;
    }
}
