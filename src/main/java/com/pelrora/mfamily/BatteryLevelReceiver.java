/*
 * Handles battery-low and app-defined battery-check broadcasts. It reads the sticky battery
 * status, stores the percentage in AppPreferences and asks the user controller to send it when it
 * changed enough. A separate low-level alert is requested when the device isn't charging and is at
 * 10% or less; above 10% a preference flag is set instead. Every broadcast, whatever its action,
 * ends by scheduling a one-time location check.
 */
package com.pelrora.mfamily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.services.LocationCheckerService;
import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.CrashLogger;

public class BatteryLevelReceiver extends BroadcastReceiver
{
	private static final String TAG = BatteryLevelReceiver.class.getSimpleName();

	@Override
    public void onReceive(Context context, Intent intent)
    {
	    AppLogger.logIntent(TAG, intent);
	    String action = intent.getAction();
        CrashLogger.logDebug(TAG);
        if (action.equals(Intent.ACTION_BATTERY_LOW) || action.equals("com.pelrora.mfamily.NEED_CHECK_BATTERY_STATUS"))
        {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED returns the last
            // battery intent without subscribing to updates.
            Intent batteryStatus = context.getApplicationContext().registerReceiver(null, ifilter);
            if (batteryStatus != null)
            {
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
                // Converts to a percentage with integer division; for example, level 45 at scale
                // 50 gives 90.
                int batteryLevel = level * 100 / scale;

                int oldBatteryStatus = AppPreferences.getInt("BATTERY_STATUS_VALUE", -1);
                // Stores and sends when nothing was stored yet, at 20% or below, or on a change of
                // at least 5 points. For example, stored 95 and new 90 sends, while stored 93 and
                // new 90 does not.
                if (oldBatteryStatus < 0 || batteryLevel <= 20 || Math.abs(oldBatteryStatus - batteryLevel) >= 5)
                {
                    AppPreferences.setInt("BATTERY_STATUS_VALUE", batteryLevel);
                    AppPreferences.setBoolean("SHOULD_UPDATE_BATTERY_STATUS", true);
                    ControllersProvider.getInstance().getUserController().sendBatteryStatusIfNeeded().subscribe();
                    CrashLogger.logDebug(TAG);

                    if ((!isCharging) && batteryLevel <= 10)
                    {
                        CrashLogger.logDebug(TAG);
                        ControllersProvider.getInstance().getUserController().sendBatteryLowLevelIfNeeded().subscribe();
                    }
                    else if (batteryLevel > 10)
                    {
                        CrashLogger.logDebug(TAG);
                        AppPreferences.setBoolean("SHOUD_SEND_BATTERY_LOW_LEVEL", true);
                    }
                }
            }
        }
        LocationCheckerService.scheduleOneTimeLocationCheck(context);
    }
}
