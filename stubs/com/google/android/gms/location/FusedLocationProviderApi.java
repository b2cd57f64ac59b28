// Stands in for Google Play services location: com.google.android.gms.location.FusedLocationProviderApi,
// handing on to android.location.LocationManager (so Robolectric's ShadowLocationManager feeds it).
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("MissingPermission")
public final class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    FusedLocationProviderApi() {
    }

    static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last-known fix of the device's providers, or null. */
    static Location lastLocation(Context context) {
        LocationManager manager = locationManager(context);
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        return best;
    }

    public Location getLastLocation(GoogleApiClient client) {
        return lastLocation(client.getContext());
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener, Looper looper) {
        android.location.LocationListener platform;
        synchronized (listeners) {
            platform = listeners.get(listener);
            if (platform == null) {
                platform = listener::onLocationChanged;
                listeners.put(listener, platform);
            }
        }
        // Fixes may come as often as the fastest interval; the real API aims at the set interval.
        locationManager(client.getContext()).requestLocationUpdates(request.provider(), request.getFastestInterval(),
                request.getSmallestDisplacement(), platform, looper != null ? looper : Looper.getMainLooper());
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, PendingIntent callbackIntent) {
        locationManager(client.getContext()).requestLocationUpdates(request.provider(), request.getFastestInterval(),
                request.getSmallestDisplacement(), callbackIntent);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platform;
        synchronized (listeners) {
            platform = listeners.remove(listener);
        }
        if (platform != null) locationManager(client.getContext()).removeUpdates(platform);
    }
}
