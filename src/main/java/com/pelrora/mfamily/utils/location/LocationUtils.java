/*
 * Stateless helpers for location checks used by gathering and geofencing: accuracy and time
 * comparisons with small tolerances, speed plausibility, distance tests, a stored geo-services
 * flag and normalisation of raw fixes. Stored items carry times in seconds while platform
 * Locations use milliseconds, so the helpers divide by 1000 when they mix the two.
 */
package com.pelrora.mfamily.utils.location;

import android.location.Location;
import android.os.SystemClock;

import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.AppUtils;

public final class LocationUtils {

    /**
     * A null previous item means no check; for example, 150 km in 1 h gives 150 km/h, which is
     * above 120, so the result is true.
     */
    public static boolean isSpeedImplausible(LocationItem last, Location location) {
        if (last != null) {
            double distance = AppUtils.distanceMeters(
                    last.getLatitude(),
                    last.getLongitude(),
                    location.getLatitude(),
                    location.getLongitude()) / 1000d;

            int locationTimestampSeconds = (int) (location.getTime() / 1000);
            double timePeriodInHour = Math.abs(locationTimestampSeconds - last.getTimestamp()) / 3600d;

            AppLogger.logGeofencing("Geofence: distanceInKmBetweenLocations: %s, timePeriodInHour: %s", distance, timePeriodInHour);

            double speed = distance / timePeriodInHour;

            if (speed > 120) {
                return true;
            }
        }

        return false;
    }


    /**
     * One metre of slack: with threshold 50, accuracy 51 passes and 51.5 fails.
     */
    public static boolean isAccuracyWithin(Location location, int accuracyThreshold) {
        return location.getAccuracy() - accuracyThreshold <= 1.0F;
    }

    /**
     * True when first is at most 0.84 of second plus 1 m; for second 100, first up to 85 passes.
     */
    public static boolean isAccuracyComparable(Location first, Location second) {
        return first.getAccuracy() - second.getAccuracy() * 0.84F <= 1.0F;
    }


    /**
     * Also true when the fix predates the item, since a negative gap is under 10 s.
     */
    public static boolean isCloseInTime(LocationItem previous, Location current) {
        long timeGap = current.getTime() / 1000 - previous.getTimestamp();
        return timeGap < 10;
    }

    public static boolean isItemOlderThan(LocationItem item, int seconds) {
        return AppPreferences.getCurrentTimeSeconds() - item.getTimestamp() > seconds;
    }

    public static boolean isOutdated(Location location) {
        return System.currentTimeMillis() - location.getTime() > 30_000;
    }

    /**
     * True when the first fix is more than 30 s newer than the other.
     */
    public static boolean isOutdatedRelativeTo(Location location, Location other) {
        return location.getTime() - other.getTime() > 30_000;
    }



    /**
     * Requires exact matches of position and accuracy; nulls never match.
     */
    public static boolean isSameFix(Location a, Location b) {
        return a != null && b != null && a.getLatitude() == b.getLatitude() && a.getLongitude() == b.getLongitude() && a.getAccuracy() == b.getAccuracy();
    }

    public static LocationItem getLastKnownItem() {
        UserManager userManager = ControllersProvider.getInstance().getUserController();
        return ControllersProvider.getInstance().getLocationController().getLocationForUser(userManager.getCurrentUser().getUserId());
    }



    public static Location createLocation(double latitude, double longitude, int accuracy) {

        Location loc = new Location("stub");
        loc.setLatitude(latitude);
        loc.setLongitude(longitude);
        loc.setAccuracy(accuracy);
        return loc;
    }

    public static int distanceFromLocation(double latitude, double longitude, Location other) {
        return AppUtils.distanceMeters(latitude, longitude, other.getLatitude(), other.getLongitude());
    }

    /**
     * Strict: a point exactly at the radius counts as outside.
     */
    public static boolean isWithinRadius(double latitude, double longitude, int radius, Location other) {
        return distanceFromLocation(latitude, longitude, other) < radius;
    }

    /**
     * Fixes without accuracy never count as poor.
     */
    public static boolean hasPoorAccuracy(Location location) {
        return location.hasAccuracy() && location.getAccuracy() > 220.58823F;
    }


    /**
     * The stored status defaults to -1, so until storeGeoServicesAllowed runs both checks are
     * false.
     */
    public static boolean isGeoServicesDenied() {
        return AppPreferences.getInt("CURRENT_GEO_SERVICES_STATUS", -1) == 0;
    }

    public static boolean isGeoServicesAllowed() {
        return AppPreferences.getInt("CURRENT_GEO_SERVICES_STATUS", -1) == 1;
    }

    public static void storeGeoServicesAllowed(boolean flag) {
        AppPreferences.setInt("CURRENT_GEO_SERVICES_STATUS", flag ? 1 : 0);
    }


    /**
     * Returns a copy so the provider's object is untouched; null input, or a point within 1e-4
     * degrees of 0,0, yields null.
     */
    public static Location normalizeLocation(Location input) {
        if (input == null) return null;

        if (Math.abs(input.getLatitude()) <= 1e-4 && Math.abs(input.getLongitude()) <= 1e-4) {
            return null;
        }

        Location result = new Location(input);

        // When the API check passes, wall-clock time is rebuilt from the fix's age on the
        // elapsed-realtime clock, so the stored fix time isn't relied on; otherwise only a zero or
        // future time is replaced with now.
        if (AppUtils.isJellyBeanMr1OrNewer()) {
            long timeDelta = SystemClock.elapsedRealtimeNanos() - result.getElapsedRealtimeNanos();
            result.setTime(System.currentTimeMillis() - timeDelta / 1_000_000);
        } else if (result.getTime() > System.currentTimeMillis() || result.getTime() == 0) {
            result.setTime(System.currentTimeMillis());
        }

        // Negative accuracy is clamped so that threshold comparisons see 0.
        if (result.getAccuracy() < 0) {
            result.setAccuracy(0);
        }

        return result;
    }
}
