/*
 * Owns the two location providers, which share a main-looper Handler, and one Timer, and hands
 * them to each gather task it creates. registerSignificantChanges starts ongoing updates on a
 * single provider and remembers that it did.
 */
package com.pelrora.mfamily.utils.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelrora.mfamily.utils.AppLogger;

import java.util.Timer;

public final class LocationTracker {
    /**
     * One timer serves all tasks, so every task's timeout runs on the same background thread.
     */
    private final Timer timer = new Timer();
    private final Context context;
    private final Handler mainHandler;
    private final LocationCallback callback;
    private final BaseLocationProvider primarySource;
    private final GoogleLocationProvider secondarySource;
    /**
     * Set only once registration succeeds; later calls return true without requesting again.
     */
    private boolean significantChangesRegistered;

    public LocationTracker(Context context, LocationCallback locationCallback) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        this.callback = locationCallback;
        this.primarySource = new AndroidLocationProvider(context, this.mainHandler);
        this.secondarySource = new GoogleLocationProvider(context, this.mainHandler);
    }

    public final boolean registerSignificantChanges() {
        if (significantChangesRegistered) {
            AppLogger.logNewLocationProvider("registerSignificantChanges already registered");
            return true;
        }

        // Permission is checked on primarySource only, even when secondarySource ends up
        // requesting.
        if (primarySource.hasLocationPermission()) {
            significantChangesRegistered = true;
            AppLogger.logNewLocationProvider("registerSignificantChanges");

            if (secondarySource.isLocationEnabled()) {
                secondarySource.requestUpdates();
            } else {
                primarySource.requestUpdates();
            }
            return true;
        }
        return false;
    }

    public final LocationGatherTask createRequestTask(GetLocationRequest getLocationRequest) {
        AppLogger.logNewLocationProvider("create RequestLocationTask %s", getLocationRequest);

        // primarySource comes first, so its permission failure is reported before anything is
        // registered.
        return new LocationGatherTask(
                getLocationRequest,
                LocationUtils.getLastKnownItem(),
                timer,
                callback,
                primarySource,
                secondarySource);
    }
}
