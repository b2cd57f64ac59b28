// Part of the Google Play services location stand-in: the Geofence that Geofence.Builder builds.
package com.google.android.gms.location;

import android.location.Location;
import java.util.Locale;

final class CircularGeofence implements Geofence {
    final String requestId;
    final int transitionTypes;
    final double latitude;
    final double longitude;
    final float radius;
    /** Wall-clock expiry in ms, or NEVER_EXPIRE. */
    final long expiresAt;

    CircularGeofence(String requestId, int transitionTypes, double latitude, double longitude, float radius, long expiresAt) {
        this.requestId = requestId;
        this.transitionTypes = transitionTypes;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expiresAt = expiresAt;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    boolean contains(Location location) {
        float[] distance = new float[1];
        Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), distance);
        return distance[0] <= radius;
    }

    boolean isExpired(long now) {
        return expiresAt != NEVER_EXPIRE && now >= expiresAt;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "Geofence[CIRCLE id:%s transitions:%d %.6f, %.6f %.0fm, @%d]",
                requestId, transitionTypes, latitude, longitude, radius, expiresAt);
    }
}
