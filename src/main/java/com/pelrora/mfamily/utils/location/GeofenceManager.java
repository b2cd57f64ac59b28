/*
 * Adds and removes Play-services geofences and serves the last known location, running all work on
 * the looper of the given Handler. Each public call hops onto that looper through runOnHandler.
 * Added geofences deliver their transitions to GeofenceBroadcastReceiver through one
 * PendingIntent, created lazily and then reused. requestLastLocation posts a fetch of the fused
 * provider's last location and returns the next value from a replay subject. Both paths first pass
 * isGeofencingEnabled, whose cached permission result is cleared by any exception.
 */
package com.pelrora.mfamily.utils.location;

import timber.log.Timber;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.pelrora.mfamily.GeofenceBroadcastReceiver;
import com.pelrora.mfamily.MFamilyApplication;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.LogCategory;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.ReplaySubject;

public final class GeofenceManager {
    private GeofencingClient geofencingClient;

    private FusedLocationProviderClient fusedLocationClient;

    /**
     * Caches a granted location permission so later calls skip the controller query; it is reset
     * to false when an add or fetch throws.
     */
    private boolean geofencesRegistered;

    private final Handler handler;

    /**
     * Built on the first successful add and reused for every later request, so all geofences
     * report to the same receiver.
     */
    private PendingIntent geofencePendingIntent;

    private final ReplaySubject<Location> locationSubject;

    public GeofenceManager(Handler handler) {
        super();
        this.handler = handler;
        Scheduler scheduler = AndroidSchedulers.from(this.handler.getLooper());
        // Replays at most one value, and only for one second on the handler's scheduler. This lets
        // a subscriber that arrives just after an emission still receive it; an older value is
        // dropped.
        this.locationSubject = ReplaySubject.createWithTime(1, TimeUnit.SECONDS, scheduler);
        this.geofencingClient = LocationServices.getGeofencingClient(MFamilyApplication.getInstance());
        this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(MFamilyApplication.getInstance());
    }

    private static void logDebug(String str, Object... objArr) {
        AppLogger.log(LogCategory.LOCATION_CHECKER, str, objArr);
    }

    public final void addGeofences(List<Geofence> list) {
        if (list != null) {
            if (!list.isEmpty()) {
                runOnHandler(() -> {
                    AppLogger.logGeofencing("#addGeofences %s", list.size() + " " + Arrays.toString(list.toArray()));
                    AppLogger.logGeofencing("#addGeofencesInternal %s", Arrays.toString(list.toArray()));
                    // The lambda reads the list when it runs on the handler, which may be later
                    // than the caller's check.
                    if (!list.isEmpty()) {
                        try {
                            // Without location permission the geofences are not registered, and
                            // nothing is reported back.
                            if (isGeofencingEnabled()) {
                                if (this.geofencePendingIntent == null) {
                                    Context applicationContext = MFamilyApplication.getInstance();
                                    Intent intent = new Intent(applicationContext, GeofenceBroadcastReceiver.class);
                                    this.geofencePendingIntent = PendingIntent.getBroadcast(MFamilyApplication.getInstance(), 0, intent,
                                            134217728);
                                }
                                PendingIntent pendingIntent = this.geofencePendingIntent;
                                GeofencingRequest build = new GeofencingRequest.Builder().addGeofences(list).setInitialTrigger(4).build();
                                GeofencingClient geofencingClient = this.geofencingClient;
                                geofencingClient.addGeofences(build, pendingIntent);
                                Timber.d("Add geofences %s", Arrays.toString(list.toArray()));
                            }
                        } catch (Exception e) {
                            // Clearing the flag forces the permission check to run again on the
                            // next call.
                            this.geofencesRegistered = false;
                            CrashLogger.logException(e);
                        }
                    }
                });
            }
        }
    }

    public final void removeGeofences(List<String> list) {
        if (list != null) {
            if (!list.isEmpty()) {
                runOnHandler(() -> {
                    AppLogger.logGeofencing("#removeGeofences %s", list.size() + " " + Arrays.toString(list.toArray()));
                    AppLogger.logGeofencing("#removeGeofencesInternal %s", list.size());
                    if (!list.isEmpty()) {
                        try {
                            GeofencingClient geofencingClient = this.geofencingClient;
                            geofencingClient.removeGeofences(list);
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }
                    }
                });
            }
        }
    }

    public final Observable<Location> requestLastLocation() {
        logDebug("#requestLastLocation");
        // When called on the handler's thread, the fetch runs inline and may emit before take(1)
        // subscribes; the one-second replay covers that case. The return value of
        // getLastKnownLocation is discarded here.
        runOnHandler(this::getLastKnownLocation);
        return this.locationSubject.take(1);
    }

    private void emitLocation(Location location) {
        logDebug("#emmitLocation %s", location);
        this.locationSubject.onNext(location);
    }

    private Location getLastKnownLocation() {
        Location location = null;
        if (isGeofencingEnabled()) {
            try {
                Task<Location> lastLocation = this.fusedLocationClient.getLastLocation();
                if (lastLocation != null) {
                    // The location is emitted once the task has finished, on the handler's looper.
                    lastLocation.addOnCompleteListener(this.handler::post,
                            task -> emitLocation(task.isSuccessful() ? task.getResult() : null));
                    // Returning early skips the null emission below; the completion listener emits
                    // instead, passing null when the task failed.
                    return null;
                }
            } catch (Exception e) {
                this.geofencesRegistered = false;
                CrashLogger.logException(e);
            }
        }
        // Reached without permission, with a null task, or after an exception. Emitting null still
        // completes the caller's take(1).
        emitLocation(location);
        return location;
    }

    private boolean isGeofencingEnabled() {
        // The assignment inside the expression stores a granted result, so a true value sticks
        // until an exception clears it, while a false result is asked for again on every call.
        return this.geofencesRegistered || (this.geofencesRegistered = ControllersProvider.getInstance().getLocationController()
                .hasLocationPermission());
    }

    private void runOnHandler(Runnable runnable) {
        // Work already on the handler's looper runs at once; work from any other thread is queued,
        // which keeps all state changes on one thread.
        if (Looper.myLooper() != this.handler.getLooper()) {
            this.handler.post(runnable);
            return;
        }
        runnable.run();
    }
}
