// Stands in for Facebook's in-app notifications library: com.facebook.notifications.NotificationsManager.
// Its cards are drawn by that library, which is not here: no push can be presented as a card.
package com.facebook.notifications;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class NotificationsManager {
    private NotificationsManager() {
    }

    public static boolean canPresentCard(Bundle notificationBundle) {
        return false;
    }

    public static void presentNotification(Context context, Bundle notificationBundle, Intent launchIntent) {
    }

    public static boolean presentCardFromNotification(Activity activity) {
        return false;
    }
}
