/*
 * Location provider backed by the platform LocationManager. start subscribes to the enabled GPS
 * and network providers, or to the first enabled provider when neither is on, through one
 * ProviderListener each. Fixes come back through onLocationChanged, are tagged with a
 * LocationSource and passed to notifyLocation. The activeListeners set is shared between start,
 * which fills it, and stop, which unregisters and clears it. requestUpdates separately registers a
 * coarse network request that delivers through a broadcast PendingIntent.
 */
package com.pelrora.mfamily.utils.location;

import timber.log.Timber;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.LogCategory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Represents location provider from concrete Android device
 */
public final class AndroidLocationProvider extends BaseLocationProvider implements LocationListener {

    /**
     * Fetched lazily from the context on first use and reused afterwards.
     */
    private volatile LocationManager locationManager;

    /**
     * Registered per-provider listeners; ProviderListener equality by provider name keeps one
     * entry per provider.
     */
    private Set<ProviderListener> activeListeners;

    protected AndroidLocationProvider(final Context context, Handler handler) {
        super(context, handler);
        this.activeListeners = new HashSet<>();
    }

    private LocationManager getLocationManager() {
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    @Override
    public final void start() {
        Timber.d("Start " + "android location provider");
        LocationManager locationManager = getLocationManager();
        List<String> providers = locationManager.getProviders(true);

        // Nothing is registered when no provider is enabled or the fine-location permission is
        // missing.
        if (providers != null && !providers.isEmpty() && hasLocationPermission()) {
            Timber.d("Ready to get android location");
            boolean isGPSProviderInitialized = false;
            boolean isNetworkProviderInitialized = false;

            // Check GPS provider
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                isGPSProviderInitialized = true;
                Timber.d("providers contains GPS provider");
                requestFromProvider(LocationManager.GPS_PROVIDER);
            } else {
                // With GPS disabled, a cached GPS fix is still delivered once if LocationUtils
                // does not judge it outdated.
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                Timber.d("providers do not contains GPS provider");
                if (location != null && !LocationUtils.isOutdated(location)) {
                    notifyLocation(location, LocationSource.GPS);
                }
            }

            // Check NETWORK provider
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                isNetworkProviderInitialized = true;
                Timber.d("providers contains NETWORK provider");
                requestFromProvider(LocationManager.NETWORK_PROVIDER);
            }

            // Neither GPS nor network provider is enabled: use the first enabled provider
            if (!isGPSProviderInitialized && !isNetworkProviderInitialized) {
                // Reached only when GPS and network are both disabled but another provider is
                // enabled, so index 0 exists.
                final String unknownProvider = providers.get(0);
                log("#startLocationProvider unknown provider %s", unknownProvider);
                requestFromProvider(unknownProvider);
            }
        }
    }

    @Override
    public final void stop() {
        Timber.d("Stop " + "Android location provider");
        LocationManager locationManager = getLocationManager();
        try {
            // Permission is checked per listener; on an exception handleError records it, and the
            // finally block still clears the set so a later start registers again.
            for (ProviderListener providerListener : activeListeners) {
                if (hasLocationPermission()) {
                    locationManager.removeUpdates(providerListener);
                }
            }
        } catch (Exception ex) {
            handleError(ex);
        } finally {
            activeListeners.clear();
        }
    }

    @Override
    public final boolean requestUpdates() {
        if (hasLocationPermission()) {
            try {
                LocationManager locationManager = getLocationManager();
                // Network updates at most every 300000 ms (500 * 600, five minutes) and 500 m of
                // movement, sent as a broadcast rather than to this object.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        500 * 600, 500, createPendingIntent());
                // True once registration succeeds; false when permission is missing or
                // registration threw.
                return true;
            } catch (Exception ex) {
                handleError(ex);
            }
        }
        return false;
    }

    private void requestFromProvider(String provider) {
        Timber.d("Request location from: " + provider);
        try {
            if (hasLocationPermission()) {
                LocationManager locationManager = getLocationManager();
                // One listener per provider
                ProviderListener listener = new ProviderListener(provider, this);
                // Skips a provider that already has a listener, so repeated start calls do not
                // register twice.
                if (!activeListeners.contains(listener)) {
                    // Updates every 1500 ms with no distance threshold, delivered on the handler's
                    // looper so callbacks run on that thread.
                    locationManager.requestLocationUpdates(provider, 500 * 3, 0, listener, handler.getLooper());
                    activeListeners.add(listener);
                }
            }
        } catch (Exception ex) {
            handleError(ex);
        }
    }

    @Override
    public final void onLocationChanged(Location location) {
        String provider = location.getProvider();
        final LocationSource source;
        // Providers other than GPS and network, such as the fallback chosen in start, are reported
        // as UNKNOWN.
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            source = LocationSource.GPS;
        } else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
            source = LocationSource.NETWORK;
        } else {
            source = LocationSource.UNKNOWN;
        }
        notifyLocation(location, source);
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        log("#onStatusChanged %s %s", provider, status);
    }

    @Override
    public final void onProviderEnabled(String provider) {
        log("#onProviderEnabled %s", provider);
    }

    @Override
    public final void onProviderDisabled(String provider) {
        log("#onProviderDisabled %s", provider);
    }

    private static void log(String message, Object... args) {
        if (AppLogger.isEnabled(LogCategory.NEW_LOCATION_PROVIDER)) {
            // The message is appended straight after the class name, with no separator.
            AppLogger.log(LogCategory.NEW_LOCATION_PROVIDER, "AndroidLocationProvider" + message, args);
        }
    }
}
