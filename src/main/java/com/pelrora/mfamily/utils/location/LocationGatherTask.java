/*
 * Gathers fixes from several providers for one request and delivers a single result. start
 * registers the task with each provider and arms a timeout on the shared Timer. Providers then
 * call onLocationUpdate, which rejects empty and implausible fixes, keeps a running best guess and
 * decides whether to finish. stop, reached by timeout, a good enough fix or exhausted attempts,
 * unregisters everything and reports the last chosen fix or an error, guarded by the finished
 * flag.
 */
package com.pelrora.mfamily.utils.location;

import android.location.Location;
import android.os.Bundle;

import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.AppUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LocationGatherTask implements LocationUpdateListener {
    private final int accuracyThreshold;
    /**
     * Counts down per update; reaching zero ends gathering even without a good fix.
     */
    private final RemainingAttempts attemptCounter;
    private final boolean fromTrigger;
    private final String locationSource;
    private final Timer timer;
    private final LocationCallback listener;
    private final GetLocationRequest request;
    private final List<BaseLocationProvider> sources;
    private final LocationItem previousItem;
    /**
     * Last accepted fix and its source; this is what stop delivers.
     */
    private Location lastLocation;
    private LocationSource lastSource;

    private TimerTask timeoutTask;
    private long startNanos;

    private Bundle extras;
    /**
     * Most accurate accepted fix so far, used only in the finish test.
     */
    private Location bestLocation;
    private Location fakeLocation;
    private Function2<Location, Bundle, Unit> callback;

    /**
     * Volatile because onLocationUpdate reads it without the lock under which stop and start set
     * it.
     */
    private volatile boolean finished;

    public LocationGatherTask(GetLocationRequest getLocationRequest, LocationItem locationItem, Timer timer, LocationCallback listener, BaseLocationProvider... providers) {
        this.request = getLocationRequest;
        this.accuracyThreshold = getLocationRequest.getCriteria().getMaxDesirableAccuracy();
        this.previousItem = locationItem;
        this.sources = Arrays.asList(providers);
        this.attemptCounter = new RemainingAttempts(getLocationRequest.getCriteria().getMaxUpdatesNumber());
        this.timer = timer;
        this.listener = listener;

        this.locationSource =
                getLocationRequest.getBundle().getString("LOCATION_SOURCE");
        // True only when a stored item exists and the source is exactly "push 0" or mentions
        // geofence or significant change; it enables the fake-fix check.
        fromTrigger = previousItem != null &&
                locationSource != null && ("push 0".equals(locationSource) || locationSource.contains("geofence") || locationSource.contains("significant change"));
    }

    /**
     * May be called once; a second call throws because the callback is already set.
     */
    public void start(Function2<Location, Bundle, Unit> locationBiConsumer, Bundle bundle) {
        AppLogger.logTask("Start gather location task");
        if (this.callback != null) {
            throw new IllegalStateException(this + " already started!");
        }
        this.callback = locationBiConsumer;
        this.extras = bundle;
        this.startNanos = System.nanoTime();
        this.timeoutTask = new TimerTask() {
            @Override
            public void run() {
                stop();
            }
        };
        // The gathering period is the delay in milliseconds before the timeout calls stop.
        timer.schedule(timeoutTask, request.getGatheringPeriod());
        for (final BaseLocationProvider locationSource : sources) {
            // Returns at the first provider lacking permission after reporting an error; providers
            // registered before it are removed and the timeout is cancelled.
            if (locationSource.hasLocationPermission()) {
                locationSource.addListener(this);
            } else {
                // The lock and flag keep this error from racing a stop already run by the timeout.
                synchronized (this) {
                    if (finished) {
                        return;
                    }
                    finished = true;
                }
                timeoutTask.cancel();
                // Providers before this one in the list are the ones already registered.
                for (BaseLocationProvider registered : sources.subList(0, sources.indexOf(locationSource))) {
                    registered.removeListener(this);
                }
                listener.onError(new Exception("Location permission is not granted"), bundle, locationBiConsumer);
                return;
            }
        }
    }

    @Override
    public void onLocationUpdate(final Location location, final LocationSource source) {
        if (finished) {
            return;
        }

        // A null result (no fix, or a point at 0,0) costs an attempt but cannot finish the task
        // here.
        Location normalized = LocationUtils.normalizeLocation(location);
        if (normalized == null) {
            AppLogger.logNewLocationProvider("onLocationChanged: %location null, %s, %s", source, attemptCounter);
            attemptCounter.consumeAttempt(source);
            return;
        }


        if (fromTrigger
                && !LocationUtils.isItemOlderThan(previousItem, 60 * 60)) {
            LocationItem item = previousItem;
            // Speed in km/h from the stored item to the new fix, using whole kilometres; for
            // example, 300 km in 1 h gives 300, which is over 150, so the fix is set aside and
            // only costs an attempt.
            boolean probablyFakeLocation = normalized != null && item != null
                    && AppUtils.distanceMeters(item.getLatitude(), item.getLongitude(), normalized.getLatitude(), normalized.getLongitude()) / 1000 / (Math.abs((int) (normalized.getTime() / 1000) - item.getTimestamp()) / 3600d) > 150d;

            if (probablyFakeLocation) {
                setFakeLocation(normalized);
                AppLogger.logNewLocationProvider("onLocationChanged: probablyFakeLocation = %s, remainingAttempts = %s", normalized, attemptCounter);
                attemptCounter.consumeAttempt(source);
                return;
            }
        }

        AppLogger.logNewLocationProvider("onLocationChanged: %s, %s, %s", normalized, source, attemptCounter);

        Location currentBestGuess = lastLocation;
        LocationSource bestSource = lastSource;
        // decide whether the new fix replaces the current best guess
        boolean candidate;
        // With no current guess any fix is accepted; otherwise the rule depends on how the new
        // source ranks against the current one.
        if (currentBestGuess == null) {
            candidate = true;
        } else {
            if (bestSource == null || source.priority > bestSource.priority) {

                // The new source outranks the current one. A fix not over 30 s older than the
                // guess wins if it meets the threshold or the guess's accuracy exceeds 0.84 of its
                // own plus 1 m. An older fix must also be under a minute old, comparable and
                // within threshold, while the guess misses twice the threshold.
                if (!LocationUtils.isOutdatedRelativeTo(currentBestGuess, normalized)) {
                    candidate = LocationUtils.isAccuracyWithin(normalized, accuracyThreshold)
                                || !LocationUtils.isAccuracyComparable(currentBestGuess, normalized);
                } else candidate = System.currentTimeMillis() - normalized.getTime() < (long) 1 * 60 * 1000
                                   && LocationUtils.isAccuracyComparable(normalized, currentBestGuess)
                                   && LocationUtils.isAccuracyWithin(normalized, accuracyThreshold)
                                   && !LocationUtils.isAccuracyWithin(currentBestGuess, accuracyThreshold * 2);


            } else if (source.isAtLeast(bestSource)) {

                // When source.isAtLeast holds, the new fix must be no more than 1 m less accurate
                // and not over 30 s older.
                candidate =
                        normalized.getAccuracy() - currentBestGuess.getAccuracy() <= 1.0F
                        && !LocationUtils.isOutdatedRelativeTo(currentBestGuess, normalized);
            } else {

                // A lower-ranked source replaces the guess only while the guess misses the
                // threshold, and only if its fix is over 30 s newer or its accuracy is at most
                // 0.84 of the guess's plus 1 m.
                candidate =
                        (LocationUtils.isOutdatedRelativeTo(normalized, currentBestGuess)
                         || LocationUtils.isAccuracyComparable(normalized, currentBestGuess))
                        && !LocationUtils.isAccuracyWithin(currentBestGuess, accuracyThreshold);
            }
        }

        if (candidate) {
            updateBestKnownLocation(normalized, source);
        }
        // A last fix meeting the threshold ends the task at once from GOOGLE or better, and
        // otherwise after 6 s; failing that, an accurate best fix ends it after 7.5 s (25 × 300
        // ms).
        boolean finish = isAccurate(lastLocation)
                         ? lastSource.isAtLeast(LocationSource.GOOGLE) || elapsedMillis() > 6_000
                         : isAccurate(bestLocation) && elapsedMillis() > (long) 25 * 300;
        if (finish) {
            stop();
        } else if (attemptCounter.consumeAttempt(source) <= 0) {
            AppLogger.logNewLocationProvider("onLocationChanged: remainingAttempt exceeded %s", attemptCounter);
            stop();
        }
    }

    private boolean isAccurate(Location location) {
        return location != null
               && LocationUtils.isAccuracyWithin(
                location,
                accuracyThreshold);
    }

    private long elapsedMillis() {
        return (System.nanoTime() - startNanos) / 1_000_000;
    }

    /**
     * Synchronized with the flag so the timeout and an update can't both deliver.
     */
    final synchronized void stop() {
        if (finished) {
            return;
        }
        Location toDeliver = lastLocation;
        LocationSource sourceDeliver = lastSource;
        finished = true;
        timeoutTask.cancel();
        AppLogger.logNewLocationProvider("stopTask %s, %s, %s, timeFromStart=%s", toDeliver, sourceDeliver, attemptCounter, elapsedMillis());
        for (BaseLocationProvider locationSource : sources) {
            locationSource.removeListener(this);
        }

        if (toDeliver != null) {
            listener.onLocation(toDeliver, extras, callback);
        } else {
            listener.onError(new Exception("Problem to get location"), extras, callback);
        }
        // Drops the cancelled timeout from the shared timer's queue.
        timer.purge();
    }

    private synchronized void updateBestKnownLocation(Location location, LocationSource locationSource) {
        AppLogger.logNewLocationProvider("updateBestKnownLocation %s, %s, %s", location, locationSource, location.getTime());
        // Ties go to the newer fix; lastLocation moves on even when accuracy worsens.
        if (bestLocation == null || location.getAccuracy() <= bestLocation.getAccuracy()) {
            bestLocation = location;
        }
        lastLocation = location;
        lastSource = locationSource;
    }

    private synchronized void setFakeLocation(Location location) {
        fakeLocation = location;
    }

}
