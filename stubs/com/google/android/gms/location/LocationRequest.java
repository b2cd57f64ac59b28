// Stands in for Google Play services location: com.google.android.gms.location.LocationRequest.
package com.google.android.gms.location;

import android.location.LocationManager;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_NO_POWER = 105;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private float smallestDisplacement;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * Any value is kept here, while the real class throws IllegalArgumentException for a priority
     * outside its constants.
     */
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        this.smallestDisplacement = meters;
        return this;
    }

    public int getPriority() { return priority; }

    public long getInterval() { return interval; }

    public long getFastestInterval() { return fastestInterval; }

    public float getSmallestDisplacement() { return smallestDisplacement; }

    /** The platform provider that serves this priority: GPS for high accuracy, the passive one for no power. */
    String provider() {
        switch (priority) {
            case PRIORITY_HIGH_ACCURACY: return LocationManager.GPS_PROVIDER;
            case PRIORITY_NO_POWER: return LocationManager.PASSIVE_PROVIDER;
            default: return LocationManager.NETWORK_PROVIDER;
        }
    }

    @Override
    public String toString() {
        return "LocationRequest[priority=" + priority + ", interval=" + interval + "ms, fastest=" + fastestInterval
                + "ms, smallestDisplacement=" + smallestDisplacement + "m]";
    }
}
