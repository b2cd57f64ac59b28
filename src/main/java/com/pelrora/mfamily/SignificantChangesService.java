/*
 * Work service, queued through startForLocation, that normalizes a received location and decides
 * whether to trust it. When a current user exists, the fix is checked against that user's stored
 * location. An implied speed above 100 km/h or an accuracy above 50 metres leads to a fresh
 * location request instead of a save. Otherwise the normalized fix is saved and sent, and
 * geofencing for unknown places starts. Both controllers are fetched once per instance in the
 * initializer.
 */
package com.pelrora.mfamily;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.network.AutoStopService;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.AppUiUtilsKt;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DateUtils;
import com.pelrora.mfamily.utils.GeofenceHelper;
import com.pelrora.mfamily.utils.LogCategory;
import com.pelrora.mfamily.utils.location.LocationQualityCriteria;
import com.pelrora.mfamily.utils.location.LocationUtils;

public class SignificantChangesService extends AutoStopService {

    private UserManager userController;
    private LocationController locationController;

    {
        userController = ControllersProvider.getInstance().getUserController();
        locationController = ControllersProvider.getInstance().getLocationController();
    }

    public static void startForLocation(Context context, Intent intent) {
        // Queues the intent as work for this class under a fixed job id; onSyncHandled expects the
        // location under the location extra.
        enqueueWork(context, SignificantChangesService.class, 3324, intent);
    }

    @Override
    protected final int onSyncHandled(Intent intent) {
        boolean isProbablyFakeLocation = false;
        if (intent != null) {
            Location location = intent.getParcelableExtra("location");
            Location fixedLocation = null;
            if (location != null) {
                // A null from normalizeLocation skips the checks and the save; only the diagnostic
                // log below still runs.
                fixedLocation = LocationUtils.normalizeLocation(location);
                if (fixedLocation != null) {

                    // With no current user, no quality check happens and isProbablyFakeLocation
                    // stays false, so the fix is still saved and sent below.
                    if (userController.findCurrentUser(true) != null) {
                        boolean tryRefresh = false;
                        final LocationItem currentLocation = locationController.getLocationForUser(userController.getCurrentUser().getUserId());
                        // With no stored location for the user, only the accuracy test applies.
                        if (currentLocation != null) {
                            final double distanceMeters = AppUtils.distanceMeters(
                                    currentLocation.getLatitude(),
                                    currentLocation.getLongitude(),
                                    fixedLocation.getLatitude(),
                                    fixedLocation.getLongitude()
                            );
                            final double distanceInKmBetweenLocations = distanceMeters / 1000;
                            // The fix time is converted from milliseconds to seconds, subtracted
                            // from the stored timestamp, and the absolute gap is turned into
                            // hours.
                            final double timePeriodInHour = Math.abs((int) (fixedLocation.getTime() / 1000) - currentLocation.getTimestamp()) / 3600D;
                            AppLogger.logSignificantChanges("SignificantChanges: distanceInKmBetweenLocations: %s, timePeriodInHour: %s", distanceInKmBetweenLocations, timePeriodInHour);
                            // Example: 10 km in 0.05 h (3 minutes) gives 200 km/h and requests a
                            // refresh. Equal timestamps make the hours 0: any distance then gives
                            // Infinity and triggers the refresh, while zero distance gives NaN,
                            // which fails the test.
                            if (distanceInKmBetweenLocations / timePeriodInHour > 100) {
                                tryRefresh = true;
                            }
                        }

                        // An implied speed above 100 km/h or a poor accuracy points to a bad fix, so a new one is requested
                        if (tryRefresh || fixedLocation.getAccuracy() > 50) {
                            isProbablyFakeLocation = true;
                            LocationQualityCriteria criteria = new LocationQualityCriteria(6, 50);
                            // Requests a new location reading tagged as a re-request; the suspect
                            // fix itself is not saved.
                            locationController.gatherData2(criteria, null,
                                    "significant change re-request",
                                    20000L);
                        }
                    }

                    if (!isProbablyFakeLocation) {
                        locationController.trySaveAndSendLocation(fixedLocation,
                                "significant change",
                                new Bundle());

                        // Geofencing starts from the location as received, not from the normalized
                        // copy.
                        GeofenceHelper.INSTANCE.startGeofencingForUnknownPlace(location);
                    }
                }
            }

            // The diagnostic message is built only when significant-change logging is enabled, so
            // normal runs skip the string work.
            if (AppLogger.isEnabled(LogCategory.SIGNIFICANT_CHANGES)) {
                String result = "SignificantChangesService.handleOnStartCommand, location: " + AppUiUtilsKt.locationToString(location);
                if (location != null) {
                    result += "\n Current time: " + DateUtils.formatDateTime(AppPreferences.getCurrentTimeSeconds())
                            + ", Location time: " + DateUtils.formatDateTime((int) (location.getTime() / 1000));
                    result += "\n fixedLocation = " + AppUiUtilsKt.locationToString(fixedLocation);
                    if (fixedLocation != null) {
                        result += "\n FixedLocation time: " + DateUtils.formatDateTime((int) (fixedLocation.getTime() / 1000));
                        if (isProbablyFakeLocation) {
                            result += "\n isProbablyFakeLocation: true";
                        }
                    }
                }
                AppLogger.logSignificantChanges(result);
            }
        }
        // Every path returns START_NOT_STICKY, including a null intent.
        return START_NOT_STICKY;
    }
}
