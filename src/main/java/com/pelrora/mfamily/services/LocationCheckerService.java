/*
 * Schedules and runs a background job that fetches the device's last location and decides whether
 * to save it as a new location update. The two static schedule methods enqueue the job through
 * Firebase JobDispatcher under different tags unless a check ran within the last minute. The
 * one-time variant also skips when the last known item is under 60 seconds old. onStartJob repeats
 * those checks on the io scheduler, blocks for a location, and compares it with the last known
 * item by time, speed, accuracy and distance before calling saveLocation. Missing locations and
 * errors go through resetLocationFlag, and jobFinished is called without rescheduling once the
 * work terminates.
 */
package com.pelrora.mfamily.services;

import rx.observables.BlockingObservable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.utils.ActionTimeStore;
import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.GeofenceHelper;
import com.pelrora.mfamily.utils.LogCategory;
import com.pelrora.mfamily.utils.location.LocationUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.schedulers.Schedulers;

public class LocationCheckerService extends JobService {
    private static final String MONITOR_TAG = "LocationCheckerService";
    private static final String HOURLY_CHECK_JOB_TAG = "location_one_hour";
    private static final String ON_DEMAND_CHECK_JOB_TAG = "location_one_time";

    /**
     * Age in seconds under which the last known item counts as fresh, so no new fetch is made.
     */
    private static final int LOCATION_MAX_AGE_SECONDS = 60;
    private static final int LOCATION_TIMEOUT_SECONDS = 5;
    /**
     * Accuracy radius in meters above which a new fix is rejected, unless it still beats the last
     * item's accuracy.
     */
    private static final int TOO_LOW_ACCURACY = 150;
    /**
     * Minimum gap between checks, enforced by ActionTimeStore under MONITOR_TAG.
     */
    private static final long CHECK_COOLDOWN_MILLIS = 60 * 1000;
    /**
     * Age in seconds after which the last item is replaced by any acceptable fix, whatever its
     * accuracy or distance.
     */
    private static final int VERY_OLD_AGE_SECONDS = 3600;

    public static void scheduleHourlyLocationCheck(Context context) {
        if (isCheckedRecently(context, false)) return;
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        dispatcher.schedule(dispatcher.newJobBuilder().setService(LocationCheckerService.class).setTag(HOURLY_CHECK_JOB_TAG).build());
    }

    public static void scheduleOneTimeLocationCheck(Context context) {
        if (isCheckedRecently(context, false)) {
            logEvent("scheduleLocationCheck executed recently");
            return;
        }
        LocationItem lastItem = LocationUtils.getLastKnownItem();
        // A missing item does not block scheduling; only an item younger than 60 s does.
        if (lastItem != null
                && !LocationUtils.isItemOlderThan(lastItem, LOCATION_MAX_AGE_SECONDS)) {
            logEvent("scheduleOneTimeLocationCheck location to fresh");
            return;
        }
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        dispatcher.schedule(dispatcher.newJobBuilder().setService(LocationCheckerService.class).setTag(ON_DEMAND_CHECK_JOB_TAG).build());
    }


    @Override
    public final boolean onStartJob(final JobParameters job) {
        // doAfterTerminate calls jobFinished with needsReschedule false after either completion or
        // error, so the dispatcher does not retry a failed check.
        Observable.fromCallable((Callable<Void>) () -> {
            AppLogger.enqueueWrite(MONITOR_TAG, job.getTag());
            try {
                if (isCheckedRecently(LocationCheckerService.this, true)) {
                    logEvent("onRunTask executed recently");
                } else {
                    LocationItem lastProcessedItem = LocationUtils.getLastKnownItem();
                    // With no previous item there is nothing to compare against, so the run stops
                    // here, as it does for a fresh item. The accuracy and distance checks below
                    // rely on lastProcessedItem being non-null.
                    if (lastProcessedItem == null
                            || !LocationUtils.isItemOlderThan(lastProcessedItem, LOCATION_MAX_AGE_SECONDS)) {
                        logEvent("onRunTask locationItem to fresh %s", lastProcessedItem);
                    } else {
                        logEvent("last location = %s", lastProcessedItem);

                        // Blocks until a location arrives or the timeout expires
                        Location location = (Location) BlockingObservable.from(
                                GeofenceHelper.INSTANCE.getGoogleLocationManager()
                                        .requestLastLocation()
                                        .timeout(LOCATION_TIMEOUT_SECONDS, TimeUnit.SECONDS))
                                .firstOrDefault(null);

                        // An empty stream yields null here. A timeout instead raises an error from
                        // the blocking call, which lands in the catch block below; both paths call
                        // resetLocationFlag.
                        if (location == null) {
                            logEvent("onLocationObtained location null");
                            resetLocationFlag();
                            return null;
                        }

                        boolean isCloseInTime = LocationUtils.isCloseInTime(lastProcessedItem, location);
                        boolean isSpeedImplausible = LocationUtils.isSpeedImplausible(lastProcessedItem, location);
                        // Bad only when a reported accuracy exceeds 150 m and is no better than
                        // the last item's. For example, 200 m against a previous 100 m is
                        // rejected, while 200 m against 250 m passes.
                        boolean isBadAccuracy = (location.hasAccuracy()
                                && location.getAccuracy() > TOO_LOW_ACCURACY)
                                && location.getAccuracy() >= lastProcessedItem.getAccuracy();

                        logEvent("available location = %s, isFake = %s, isFresh = %s, isBadAccuracy = %s",
                                location, isSpeedImplausible, isCloseInTime, isBadAccuracy);

                        // A speed-implausible or badly inaccurate fix is never saved.
                        if (!isSpeedImplausible && !isBadAccuracy) {
                            // Outside the close-in-time window, the order is: the last item is
                            // over an hour old, then the new fix is more accurate, then the new
                            // fix is only slightly less accurate but far away.
                            if (!isCloseInTime) {
                                if (LocationUtils.isItemOlderThan(lastProcessedItem, VERY_OLD_AGE_SECONDS)) {
                                    saveLocation(location);
                                    logEvent("save old location");
                                } else {
                                    // A fix without accuracy reports 0.0 from getAccuracy, so it
                                    // passes this comparison whenever the last item's accuracy is
                                    // positive.
                                    if (location.getAccuracy() < lastProcessedItem.getAccuracy()) {
                                        logEvent("save better accuracy location");
                                        saveLocation(location);
                                    } else if (location.hasAccuracy()
                                            && location.getAccuracy() - lastProcessedItem.getAccuracy() <= 60.0F
                                            && AppUtils.distanceMeters(lastProcessedItem.getLatitude(),
                                            lastProcessedItem.getLongitude(), location.getLatitude(),
                                            location.getLongitude()) > 30){
                                        // Reached when the fix is at most 60 m less accurate and
                                        // more than 30 m away. For example, with last 40 m and new
                                        // 90 m, 50 m apart: 90 − 40 = 50 ≤ 60 and 50 > 30, so the
                                        // fix is saved.
                                        saveLocation(location);
                                        logEvent("save far location");
                                    } else {
                                        logEvent("ignore location");
                                    }
                                }
                            } else if (location.hasAccuracy()
                                    && location.getAccuracy() < lastProcessedItem.getAccuracy()) {
                                // Within the close-in-time window, only a strictly more accurate
                                // fix with reported accuracy is saved; otherwise nothing happens.
                                logEvent("save fresh location with better accuracy");
                                saveLocation(location);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                logEvent("onRunTask = %s", e);
                // Any caught failure, including the location timeout, may switch the user's
                // geo-services setting off.
                resetLocationFlag();
            }

            return null;
        }).subscribeOn(Schedulers.io()).doAfterTerminate(() -> jobFinished(job, false)).subscribe();

        // Returning true keeps the job running while the check runs on the io scheduler; it calls
        // jobFinished when it ends.
        return true;
    }


    @Override
    public final boolean onStopJob(JobParameters job) {
        // Returning false tells the dispatcher not to retry a stopped job; the running Rx work is
        // not cancelled here.
        return false;
    }

    /**
     * Turns the user's geo-services setting off when LocationUtils reports it allowed but the
     * location controller says location is disabled; otherwise does nothing.
     */
    private static void resetLocationFlag() {
        if (LocationUtils.isGeoServicesAllowed()
                && !ControllersProvider.getInstance().getLocationController().isLocationEnabled()) {
            ControllersProvider.getInstance().getUserController().setGeoServicesEnabled(false);
        }
    }

    /**
     * Hands the fix to the location controller, tagged with MONITOR_TAG and an empty Bundle, then
     * starts geofencing for an unknown place at the same point.
     */
    private static void saveLocation(Location location) {
        ControllersProvider.getInstance().getLocationController()
                .trySaveAndSendLocation(location, MONITOR_TAG, new Bundle());
        GeofenceHelper.INSTANCE.startGeofencingForUnknownPlace(location);
    }

    /**
     * Asks ActionTimeStore whether MONITOR_TAG ran within CHECK_COOLDOWN_MILLIS. The scheduling
     * methods pass false as saveIfExecuted and the job run passes true.
     */
    @SuppressLint("CommitPrefEdits")
    private static boolean isCheckedRecently(Context context, boolean saveIfExecuted) {
        return ActionTimeStore.isRateLimited(context, MONITOR_TAG, CHECK_COOLDOWN_MILLIS, saveIfExecuted);
    }

    private static void logEvent(String message, Object... args) {
        AppLogger.log(LogCategory.LOCATION_CHECKER, message, args);
    }

}
