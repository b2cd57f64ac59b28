/*
 * Handles location fixes and errors from a location provider. On a fix it passes the location and
 * bundle to the supplied callback, has the controller save and send it tagged with the bundle's
 * source, then starts geofencing for an unknown place. On an error it logs and invokes the
 * callback with a null location.
 */
package com.pelrora.mfamily.chat;

import android.location.Location;
import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.WakeLockManager;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.GeofenceHelper;
import com.pelrora.mfamily.utils.location.LocationCallback;

final class LocationReceiver implements LocationCallback {
    final LocationController tracker;
    private LocationReceiver(LocationController tracker) {
        this.tracker = tracker;
    }

    /**
     * The byte argument is ignored.
     */
    LocationReceiver(LocationController tracker, byte unused) {
        this(tracker);
    }

    @Override
    public final void onLocation(Location location, Bundle bundle, Function2<? super Location, ? super Bundle, Unit> callback) {
        AppLogger.logLocationController("Location received %s", location);

        // With no config value the location is dropped and the wake lock is released.
        if (tracker.config.findCurrentUser(true) == null) {
            WakeLockManager.release();
            return;
        }

        // Reached only when a current user exists; the early-return path above never calls the
        // callback.
        callback.invoke(location, bundle);

        // The bundle must be non-null here; getString returns null when the key is absent, so the
        // source passed on may be null.
        String source = bundle.getString("LOCATION_SOURCE");
        tracker.trySaveAndSendLocation(location, source, bundle);

        GeofenceHelper.startGeofencingForUnknownPlace(location);

        WakeLockManager.release();
    }

    @Override
    public final void onError(Exception exception, Bundle bundle, Function2<? super Location, ? super Bundle, Unit> callback) {
        CrashLogger.logDebug(LocationController.TAG);

        callback.invoke(null, bundle);
        WakeLockManager.release();
    }
}
