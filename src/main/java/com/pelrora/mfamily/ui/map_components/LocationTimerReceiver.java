package com.pelrora.mfamily.ui.map_components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pelrora.mfamily.utils.AppLogger;

/**
 * Receives the 45-second location timers. A timer for one user marks that user failed while its
 * request code is still the one stored for the user; the shared timer (request code
 * Integer.MAX_VALUE) reclassifies all states. The cards and the map are then told through the
 * local "USERS_CARDS_STATES_CHANGED_ACTION" broadcast, which carries user_id for a one-user timer.
 */
public final class LocationTimerReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        AppLogger.logIntent("LocationTimerReceiver", intent);
        LocationTimerManager timerManager = LocationTimerManager.getInstance();
        Intent changed = new Intent("com.pelrora.mfamily.USERS_CARDS_STATES_CHANGED_ACTION");
        // A missing extra reads as 0, so such an intent is treated as a one-user timer.
        int requestCode = intent.getIntExtra("request_code", 0);
        if (requestCode == Integer.MAX_VALUE) {
            // Nothing is broadcast when updateStates reports no change.
            if (!timerManager.updateStates()) {
                return;
            }
        } else {
            // A missing user_id reads as 0. takeRequestCode always runs, and markFailed runs only
            // when the codes match, because || stops at the first true operand.
            long userId = intent.getLongExtra("user_id", 0L);
            // A timer whose code was taken (a fresh location cancelled it) or replaced changes nothing.
            if (timerManager.takeRequestCode(userId) != requestCode || !timerManager.markFailed(userId)) {
                return;
            }
            // Only a one-user timer adds user_id, so the shared timer's broadcast names no user.
            changed.putExtra("user_id", userId);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(changed);
    }
}
