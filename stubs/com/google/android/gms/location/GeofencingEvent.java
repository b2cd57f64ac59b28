// Stands in for Google Play services location: com.google.android.gms.location.GeofencingEvent, read
// from the extras that the stand-in GeofencingClient puts into the app's PendingIntent.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    static final String EXTRA_ERROR = "gms_error_code";
    static final String EXTRA_IDS = "com.google.android.location.intent.extra.geofence_ids";
    static final String EXTRA_LATITUDES = "com.google.android.location.intent.extra.geofence_latitudes";
    static final String EXTRA_LONGITUDES = "com.google.android.location.intent.extra.geofence_longitudes";
    static final String EXTRA_RADII = "com.google.android.location.intent.extra.geofence_radii";
    static final String EXTRA_TRANSITION_TYPES = "com.google.android.location.intent.extra.geofence_transition_types";
    static final String EXTRA_LOCATION = "com.google.android.location.intent.extra.triggering_location";

    private final int errorCode;
    private final int transition;
    private final List<Geofence> geofences;
    private final Location location;

    private GeofencingEvent(int errorCode, int transition, List<Geofence> geofences, Location location) {
        this.errorCode = errorCode;
        this.transition = transition;
        this.geofences = geofences;
        this.location = location;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) return null;
        int errorCode = intent.getIntExtra(EXTRA_ERROR, -1);
        int transition = intent.getIntExtra(EXTRA_TRANSITION, -1);
        List<Geofence> geofences = null;
        String[] ids = intent.getStringArrayExtra(EXTRA_IDS);
        if (ids != null) {
            double[] latitudes = intent.getDoubleArrayExtra(EXTRA_LATITUDES);
            double[] longitudes = intent.getDoubleArrayExtra(EXTRA_LONGITUDES);
            float[] radii = intent.getFloatArrayExtra(EXTRA_RADII);
            int[] types = intent.getIntArrayExtra(EXTRA_TRANSITION_TYPES);
            geofences = new ArrayList<>(ids.length);
            for (int i = 0; i < ids.length; i++) {
                geofences.add(new CircularGeofence(ids[i], types[i], latitudes[i], longitudes[i], radii[i], Geofence.NEVER_EXPIRE));
            }
        }
        return new GeofencingEvent(errorCode, transition, geofences, (Location) intent.getParcelableExtra(EXTRA_LOCATION));
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return geofences;
    }

    public Location getTriggeringLocation() {
        return location;
    }
}
