// Stands in for Google Play services location: com.google.android.gms.location.LocationResult. The
// stand-in fused provider hands on to android.location.LocationManager, whose PendingIntent updates
// carry the fix under LocationManager.KEY_LOCATION_CHANGED; that is the result read here.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import java.util.Collections;
import java.util.List;

public final class LocationResult {
    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(locations == null ? Collections.<Location>emptyList() : locations);
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED) instanceof Location;
    }

    public static LocationResult extractResult(Intent intent) {
        if (!hasResult(intent)) return null;
        return create(Collections.singletonList((Location) intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED)));
    }

    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }

    public List<Location> getLocations() {
        return locations;
    }

    @Override
    public String toString() {
        return "LocationResult[locations: " + locations + "]";
    }
}
