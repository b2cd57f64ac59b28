/*
 * Reacts to system time or time zone changes. It clears ActionTimeStore and compares the default
 * zone's current UTC offset in seconds with the last stored one. When they differ, it saves the
 * new offset, flags a time zone update and asks the user controller to send it.
 */
package com.pelrora.mfamily;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.utils.ActionTimeStore;
import com.pelrora.mfamily.utils.AppLogger;

import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;

public final class TimezoneChangedBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        AppLogger.logIntent("TimezoneChangedBroadcastReceiver", intent);
        if (intent == null || (!Intrinsics.areEqual(Intent.ACTION_TIME_CHANGED, intent.getAction())
                && !Intrinsics.areEqual(Intent.ACTION_TIMEZONE_CHANGED, intent.getAction()))) {
            return;
        }

        // Cleared for both actions, even when the offset turns out unchanged.
        ActionTimeStore.clearAll(context);
        int lastTimezoneShift = AppPreferences.getInt("LAST_TIMEZONE_SHIFT", 0);
        TimeZone timeZone = TimeZone.getDefault();
        // The offset includes daylight saving at this instant; for example, UTC+2 gives 7200.
        // Because the stored default is 0, a first change into a zero-offset zone sends nothing.
        int newTimezoneShift = timeZone.getOffset(System.currentTimeMillis()) / 1000;
        if (lastTimezoneShift == newTimezoneShift) {
            return;
        }
        AppPreferences.setInt("LAST_TIMEZONE_SHIFT", newTimezoneShift);
        AppPreferences.setBoolean("SHOULD_UPDATE_TIMEZONE", true);
        ControllersProvider provider = ControllersProvider.getInstance();
        provider.getUserController().sendTimezoneIfNeeded();
    }
}
