/*
 * Delivers locations from the fused provider of the GoogleApiClient API to BaseLocationProvider's
 * listeners and error callbacks. start() connects the lazily built client, or starts high-accuracy
 * listener updates if it is already connected. Those updates arrive in onLocationChanged on the
 * handler's looper. onApiConnected starts them once connected if listeners exist, and replays a
 * requestUpdates() call made before the connection. requestUpdates() registers a separate
 * low-power request delivered through the base class's PendingIntent.
 */
package com.pelrora.mfamily.utils.location;

import timber.log.Timber;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.DeviceUtils;
import com.pelrora.mfamily.utils.LogCategory;

/**
 * Google API wrapper for location requests
 */
public final class GoogleLocationProvider extends BaseLocationProvider implements
        LocationListener {

    /**
     * Built on first use with the handler, so connection callbacks run on that handler's thread.
     */
    private volatile GoogleApiClient apiClient;

    /**
     * High-accuracy request for the listener path: 3 s interval, 1.5 s fastest.
     */
    final LocationRequest locationRequest;

    /**
     * Set true on connection and false on connection failure; isLocationEnabled reports true while
     * it is set.
     */
    private volatile boolean started = false;

    /**
     * Records a requestUpdates() call made while the client was not connected; onApiConnected
     * replays it.
     */
    private volatile boolean connectPending;

    /**
     * Prevents registering the listener twice and tells stop() whether there is anything to
     * remove.
     */
    private volatile boolean locationUpdatesActive;

    protected GoogleLocationProvider(Context context, Handler handler) {
        super(context, handler);
        locationRequest = createLocationRequest();
    }

    private GoogleApiClient getApiClient() {
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .setHandler(handler)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {
                            onApiConnected();
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            // Only logged; a cause other than network loss is reported as a
                            // service disconnect.
                            logGoogleProvider("#onConnectionSuspended %s", i == CAUSE_NETWORK_LOST ? "CAUSE_NETWORK_LOST" : "CAUSE_SERVICE_DISCONNECTED");
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            onApiConnectionFailed();
                            logGoogleProvider("#onConnectionFailed %s", connectionResult);
                        }
                    })
                    .build();
        }
        return apiClient;
    }

    void onApiConnected() {
        started = true;
        GoogleApiClient googleApiClient = getApiClient();
        if (hasListeners()) {
            startUpdates(googleApiClient);
        }
        if (connectPending) {
            // The client is connected at this point, so requestUpdates() clears the pending flag
            // and registers directly.
            requestUpdates();
        }
    }

    void onApiConnectionFailed() {
        started = false;
        if (hasListeners()) {
            notifyError(LocationError.UNKNOWN_ERROR, LocationSource.GOOGLE);
        }
    }

    public boolean isLocationEnabled() {
        // True after a successful connection, or when Play services are reported available on the
        // device.
        return started || DeviceUtils.isGooglePlayAvailable(context);
    }

    @Override
    public void start() {
        GoogleApiClient googleApiClient = getApiClient();
        if (googleApiClient.isConnected()) {
            startUpdates(googleApiClient);
        } else if (!googleApiClient.isConnecting()) {
            logGoogleProvider("#startLocationProvider");
            Timber.d("Start google location provider");
            googleApiClient.connect();
        } else {
            logGoogleProvider("#startLocationProvider already connecting");
        }
    }

    @Override
    public void stop() {
        Timber.d("Stop google location provider");
        GoogleApiClient googleApiClient = getApiClient();
        try {
            // Only listener updates are removed; the client stays connected and any PendingIntent
            // request stays registered.
            if (locationUpdatesActive) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, GoogleLocationProvider.this);
                locationUpdatesActive = false;
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    @Override
    public boolean requestUpdates() {
        GoogleApiClient googleApiClient = getApiClient();
        if (googleApiClient.isConnected()) {
            connectPending = false;
            return requestUpdates(googleApiClient);
        } else {
            connectPending = true;
            // False means nothing is registered yet; the request is made from onApiConnected once
            // the client connects.
            return false;
        }
    }

    private boolean requestUpdates(GoogleApiClient apiClient) {
        try {
            if (hasLocationPermission()) {
                // Balanced power, at most one update every 5 minutes, and only after a move of at
                // least 500 m.
                LocationRequest locationRequest = new LocationRequest()
                        .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                        .setInterval(5 * 60_000)
                        .setFastestInterval(5 * 60_000)
                        .setSmallestDisplacement(500);
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, createPendingIntent());
                return true;
            }
        } catch (Exception e) {
            handleError(e);
        }
        return false;
    }

    private void startUpdates(GoogleApiClient apiClient) {
        try {
            if (hasLocationPermission()) {
                if (!locationUpdatesActive) {
                    Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                    // A stale last fix is skipped, so listeners first receive either a recent fix
                    // or the first live update.
                    if (lastLocation != null && !LocationUtils.isOutdated(lastLocation)) {
                        notifyLocation(lastLocation, LocationSource.GOOGLE);
                    }
                    LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, GoogleLocationProvider.this, handler.getLooper());
                    locationUpdatesActive = true;
                }
            } else {
                notifyError(LocationError.NO_PERMISSION, LocationSource.GOOGLE);
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    public static void logGoogleProvider(String str, Object... objArr) {
        if (AppLogger.isEnabled(LogCategory.NEW_LOCATION_PROVIDER)) {
            AppLogger.log(LogCategory.NEW_LOCATION_PROVIDER, "GoogleLocationProvider" + str, objArr);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        notifyLocation(location, LocationSource.GOOGLE);
    }

    /**
     * Shared by every provider instance through the field set in the constructor.
     */
    public static LocationRequest createLocationRequest() {
        return LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(3_000).
                setFastestInterval(1_500);
    }

}
