/*
 * Schedules the battery level worker through WorkManager, either as a repeating job or as one
 * immediate run. The periodic job is enqueued as unique work under a fixed name with the KEEP
 * policy. Calling scheduleBatteryLevelUpdates again while that job exists leaves the existing
 * schedule in place. cancelAllSchedulers calls cancelAllWork, which cancels every WorkManager job
 * of the app, not only this one.
 */
package com.pelrora.mfamily;

import timber.log.Timber;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.pelrora.mfamily.services.BatteryLevelWorker;

import java.util.concurrent.TimeUnit;

public final class BatteryLevelScheduler {

    /**
     * Static singleton; all three methods are static and do not use it.
     */
    public final static BatteryLevelScheduler instance = new BatteryLevelScheduler();

    private BatteryLevelScheduler() {
    }

    public static void scheduleBatteryLevelUpdates() {
        Timber.d("Schedule update of battery level");
        // The decompiled code lost the repeat interval; 15 minutes is WorkManager's shortest one.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(BatteryLevelWorker.class, 15, TimeUnit.MINUTES)
                .addTag("battery-level-schedule").build();
        WorkManager.getInstance().enqueueUniquePeriodicWork("battery-level-schedule", ExistingPeriodicWorkPolicy.KEEP, request);
    }

    public static void updateBatteryLevelNow() {
        Timber.d("Update battery level immediately");
        // This is not unique work, so each call queues another independent run next to the
        // periodic job.
        WorkManager.getInstance().enqueue(OneTimeWorkRequest.from(BatteryLevelWorker.class));
    }


    public static void cancelAllSchedulers() {
        Timber.d("Cancel all schedulers");
        WorkManager.getInstance().cancelAllWork();
    }
}
