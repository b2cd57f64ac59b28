package com.pelrora.mfamily.utils.location;

import android.location.Location;

/**
 * Gets updates on the provider's handler thread.
 */
public interface LocationUpdateListener {

    /**
     * Called from {@link BaseLocationProvider#notifyLocation}
     *
     * @param location New location of current member
     * @param source   Source of location update
     */
    void onLocationUpdate(Location location, LocationSource source);
}
