/*
 * Routes geofence-related broadcasts, but only once a current user exists. A periodic
 * permission-check intent refreshes the provider state or clears the last geofencing start time,
 * then schedules the check again. A providers-changed intent updates the user's geo-services flag
 * and restarts geofencing at most once per 10 seconds. Any other intent is queued to
 * GeofenceService. The stored START_TIME_OF_LAST_GEOFENCING value is what shouldStartNewGeofencing
 * measures against.
 */
package com.pelrora.mfamily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.GeofenceHelper;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = GeofenceBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        AppLogger.logIntent(TAG, intent);
        UserManager userManager = ControllersProvider.getInstance().getUserController();
        // While no current user is found, nothing is done, not even rescheduling.
        if (userManager.findCurrentUser(true) == null)
        {
            return;
        }
        LocationController locationController = ControllersProvider.getInstance().getLocationController();
        if (intent != null)
        {
            // The extra is tested first, so an intent carrying it takes this branch whatever its
            // action.
            boolean isPeriodicCheckEvent = intent.getBooleanExtra("PERIODIC_LOCATION_PERMISSION_CHECK", false);
            if (isPeriodicCheckEvent)
            {
                AppLogger.logGeofencing("PERIODIC_LOCATION_PERMISSION_CHECK");
                if (locationController.isNetworkProviderEnabled())
                {
                    if (!locationController.isProviderReady())
                    {
                        locationController.refreshProviderState();
                    }
                }
                else
                {
                    // Resetting the time to 0 makes shouldStartNewGeofencing return true on the
                    // next providers-changed event that finds the network provider on.
                    AppPreferences.setLong("START_TIME_OF_LAST_GEOFENCING", 0L);
                }
                AppUtils.scheduleLocationPermissionCheck(context);
            }
            else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction()))
            {
                userManager.setGeoServicesEnabled(locationController.hasLocationPermission());
                new StringBuilder("onReceive ").append(intent.getAction())
                        .append(" isNetworkProviderEnabled: ").append(locationController.isNetworkProviderEnabled())
                        .append(" needToStartNewGeofencing ").append(shouldStartNewGeofencing());
                CrashLogger.logDebug(TAG);
                if (locationController.isNetworkProviderEnabled())
                {
                    if (shouldStartNewGeofencing())
                    {
                        GeofenceHelper.INSTANCE.startAllGeofencing();
                    }
                    locationController.refreshProviderState();
                }
                else
                {
                    AppPreferences.setLong("START_TIME_OF_LAST_GEOFENCING", 0L);
                }
            }
            else
            {
                AppLogger.logGeofencing("onReceive %s", intent);
                GeofenceService.enqueueWork(context, intent);
            }
        }
    }

    /**
     * Example: last start at t and now t+8000 ms gives a diff of 8000, so false. A stored 0 makes
     * the diff the whole current time, so true.
     */
    private static boolean shouldStartNewGeofencing()
    {
        long lastUpdateTime = AppPreferences.getLong("START_TIME_OF_LAST_GEOFENCING", 0L);
        long diff = System.currentTimeMillis() - lastUpdateTime;
        //time interval between two update calls is 10 seconds
        return diff > 10000;
    }
}
