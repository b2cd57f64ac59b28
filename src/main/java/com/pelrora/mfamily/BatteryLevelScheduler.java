package com.pelrora.mfamily;

import timber.log.Timber;

import androidx.work.i;
import androidx.work.n;
import androidx.work.w;

import com.pelrora.mfamily.services.BatteryLevelWorker;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class BatteryLevelScheduler {

    public final static BatteryLevelScheduler instance = new BatteryLevelScheduler();

    private BatteryLevelScheduler() {
    }

    /**
     * Enqueues the periodic worker under a unique name, so repeated calls act on one scheduled job
     * rather than adding new ones.
     */
    public static void scheduleBatteryLevelUpdates() {
        Timber.d("Schedule update of battery level");
        androidx.work.p request = (androidx.work.p) ((androidx.work.q) new androidx.work.q(BatteryLevelWorker.class, TimeUnit.MINUTES).a("battery-level-schedule")).c();
        w.a().a("battery-level-schedule", i.b, request);
    }

    public static void updateBatteryLevelNow() {
        Timber.d("Update battery level immediately");
        // Builds one-off requests for the worker and enqueues them at once, independent of the
        // periodic schedule.
        List<n> list = n.a(BatteryLevelWorker.class);
        w.a().a(list);
    }


    /**
     * Cancels all work known to the work manager, not only the battery jobs.
     */
    public static void cancelAllSchedulers() {
        Timber.d("Cancel all schedulers");
        w.a().b();
    }
}
