/*
 * Reference-counts location listeners: the first addListener starts the concrete provider, and
 * removing the last one stops it. Both transitions run on the shared Handler's thread. Subclasses
 * implement start, stop and requestUpdates and report fixes through notifyLocation, which posts to
 * that same Handler. The synchronized methods and the started flag coordinate calls from other
 * threads with the posted start and stop work.
 */
package com.pelrora.mfamily.utils.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.CrashLogger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLocationProvider {
    /**
     * Static cache: once a check succeeds it is not repeated until handleError resets it, and
     * every provider instance shares it.
     */
    private static boolean permissionGranted;

    volatile boolean started;
    final List<LocationUpdateListener> listeners;
    final Context context;
    final Handler handler;

    protected BaseLocationProvider(Context context, Handler handler) {
        this.listeners = new ArrayList<>(4);
        this.context = context;
        this.handler = handler;
    }

    /**
     * Add listener to collection
     * Start the provider if it is the first listener
     *
     * @param listener An instance of {@link LocationUpdateListener} that listen to location events.
     */
    public final synchronized void addListener(final LocationUpdateListener listener) {
        listeners.add(listener);
        // Starts only for the first listener; the flag is checked again on the handler thread
        // because the post may run after another transition has already happened.
        if (listeners.size() == 1 && !started) {
            runOnHandler(new Runnable() {
                @Override
                public void run() {
                    if (!started) {
                        synchronized (BaseLocationProvider.this) {
                            started = true;
                            start();
                        }
                    }
                }
            });
        }
    }

    /**
     * Remove listener from collection
     * Stop the provider if no more listeners are left
     *
     * @param listener An instance of {@link LocationUpdateListener} that is no more interested to listen
     *                 location events.
     */
    public final synchronized void removeListener(final LocationUpdateListener listener) {
        // A stop is scheduled only when this removal emptied the list; the handler checks
        // emptiness again because a listener added before the post runs cancels the stop.
        if (listeners.remove(listener) && listeners.size() == 0 && started) {
            runOnHandler(new Runnable() {
                @Override
                public void run() {
                    if (started) {
                        synchronized (BaseLocationProvider.this) {
                            if (listeners.isEmpty()) {
                                started = false;
                                stop();
                            }
                        }
                    }
                }
            });
        }
    }

    protected final PendingIntent createPendingIntent() {
        Intent serviceIntent = new Intent("com.pelrora.mfamily.SIGNIFICANT_CHANGES_ACTION");
        // Broadcast with fixed request code 100 and no flags, so repeated calls address the same
        // PendingIntent for this action.
        return PendingIntent.getBroadcast(context, 100, serviceIntent, 0);
    }

    public final boolean hasListeners() {
        return listeners.size() > 0;
    }

    protected abstract void start();

    protected abstract void stop();

    public final synchronized void notifyLocation(final Location location, final LocationSource source) {
        // With no listeners the fix is logged and dropped rather than posted.
        if (listeners.size() == 0) {
            AppLogger.logNewLocationProvider("can't update listeners %s, %s", location, source);
            return;
        }
        // Iterate over a copy of the listeners list
        final List<LocationUpdateListener> l = new ArrayList<>(listeners);
        // Delivery is posted to the handler, so listeners run on its thread after this call
        // returns and see the list as it was when notified.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (LocationUpdateListener listener : l) {
                    listener.onLocationUpdate(location, source);
                }
            }
        });
    }

    public abstract boolean requestUpdates();

    public final synchronized void notifyError(final LocationError error, final LocationSource source) {
        if (listeners.size() == 0) {
            AppLogger.logNewLocationProvider("can't update listeners %s, %s", error, source);
            return;
        }
        // Iterate over a copy of the listeners list
        final List<LocationUpdateListener> l = new ArrayList<>(listeners);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (final LocationUpdateListener listener : l) {
                }
            }
        });
    }

    public final boolean hasLocationPermission() {
        if (!permissionGranted) {
            permissionGranted = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!permissionGranted) {
                return false;
            }
        }
        return true;
    }

    protected static void handleError(Exception ex) {
        // Any provider error clears the cached permission, so the next hasLocationPermission call
        // asks the system again.
        permissionGranted = false;
        CrashLogger.logException(ex);
    }

    private void runOnHandler(final Runnable runnable) {
        // Runs inline when already on the handler's looper and posts otherwise, so start and stop
        // always execute on that thread.
        if (Looper.myLooper() != handler.getLooper()) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
