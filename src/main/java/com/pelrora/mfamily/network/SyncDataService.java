/*
 * Queues sync work through JobIntentService, with new starts throttled to one per minute unless
 * forced. When the work is handled, it can first push pending local changes (locations, areas,
 * alerts, premium status, tokens, locale, timezone, battery, tasks and notification settings). It
 * then loads fresh server data at most once every 15 seconds unless forced. Both time checks use
 * timestamps that ActionTimeStore keeps under this service's keys. AutoStopService runs
 * onSyncHandled and stops the service once the connection state reports done.
 */
package com.pelrora.mfamily.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.pelrora.mfamily.chat.AlertController;
import com.pelrora.mfamily.chat.AreaController;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.chat.NotificationSettingsController;
import com.pelrora.mfamily.chat.SyncDataController;
import com.pelrora.mfamily.chat.TaskController;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.utils.ActionTimeStore;
import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.LogCategory;

/**
 * Synchronizes pending actions with backend and reloads data from server.
 */
public class SyncDataService extends AutoStopService {
    private AreaController contactManager = ControllersProvider.getInstance().getAreaController();
    private LocationController userCache = ControllersProvider.getInstance().getLocationController();
    private AlertController areaManager = ControllersProvider.getInstance().getAlertController();
    private UserManager profileManager = ControllersProvider.getInstance().getUserController();
    private SyncDataController locationLoader = ControllersProvider.getInstance().getSyncDataController();
    private TaskController settingsManager = ControllersProvider.getInstance().getTaskController();
    private NotificationSettingsController syncTracker = new NotificationSettingsController();


    /**
     * Starts sync data with no timeouts.
     *
     * @param context {@link Context}
     */
    public static void startSync(Context context) {
        // wifiOnly false, force true and loadOnly true: always enqueues, and never pushes pending
        // objects.
        startSyncWithOptions(context, false, true, true);
    }

    /**
     * Starts sync data.
     *
     * @param context   {@link Context}
     * @param wifiOnly  whether the sync runs via wifi.
     * @param force     force sync with no timeouts.
     * @param loadOnly  just fetch data from server, without synchronizing pending objects.
     */
    public static void startSyncWithOptions(Context context, boolean wifiOnly, boolean force, boolean loadOnly) {
        // A forced start short-circuits, so the rate limit is not even consulted.
        if (force || !isSyncThrottled(context)) {
            Intent intent = new Intent(context, SyncDataService.class);
            intent.putExtra("IS_SYNC_VIA_WIFI", wifiOnly);
            intent.putExtra("FORCE_SCHEDULE", force);
            intent.putExtra("LOAD_ONLY", loadOnly);
            // JobIntentService requires the same job id for every enqueue of one service class.
            enqueueWork(context, SyncDataService.class, 3323, intent);
        }
    }

    /**
     * Checks the sync start against a one minute interval.
     *
     * @param context {@link Context}
     * @return true if sync is not allowed by throttling
     */
    private static boolean isSyncThrottled(Context context) {
        // Compares against the time recorded under "SyncDataService", which onSyncHandled records
        // on every run.
        return ActionTimeStore.isRateLimited(context, "SyncDataService", 60000L, false);
    }

    @Override
    public final int onSyncHandled(Intent intent) {
        // A null intent counts as wifi-only, forced and load-only, while a present intent treats
        // any missing extra as false.
        boolean wifiOnly = intent == null ? true : intent.getBooleanExtra("IS_SYNC_VIA_WIFI", false);
        boolean forceSchedule = intent == null ? true : intent.getBooleanExtra("FORCE_SCHEDULE", false);
        boolean loadOnly = intent == null ? true : intent.getBooleanExtra("LOAD_ONLY", false);
        AppLogger.log(LogCategory.NETWORK, "isSyncViaWifi %s, force %s", wifiOnly, forceSchedule);
        // Recorded before any work, so the one-minute throttle counts from when the work is
        // handled, not from when it was enqueued.
        ActionTimeStore.recordAction(this, "SyncDataService");

        // Pending local state is pushed only when loadOnly is false, before the server load below.
        if (!loadOnly){
            userCache.refreshPendingLocations();
            contactManager.processPendingAreas();
            contactManager.syncAreasByActive();
            areaManager.syncPending();
            UserManager.sendFreePremiumStatus();
            profileManager.setGeoServicesEnabled(userCache.hasLocationPermission());

            if (AppPreferences.getBoolean("SHOULD_UPDATE_FB_TOKEN", false)) {
                Intent intentFB = new Intent("com.pelrora.mfamily.NETWORK_BROADCAST_ACTION").putExtra("NETWORK_BROADCAST_EXTRA_NAME", 3);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intentFB);
            }
            // The token is resent only when one is stored and the resend flag is set.
            if (!TextUtils.isEmpty(AppPreferences.getFbToken())
                    && AppPreferences.getBoolean("SHOULD_RESEND_FB_TOKEN", false)) {
                UserManager.resendFacebookToken();
            }
            if (AppPreferences.getBoolean("SHOULD_RESEND_LOCALE_STRING", false)) {
                profileManager.sendLocaleIfNeeded();
            }
            if (AppPreferences.getBoolean("SHOULD_UPDATE_TIMEZONE", false)) {
                profileManager.sendTimezoneIfNeeded();
            }
            // subscribe() starts the returned reactive call; nothing here uses its result.
            profileManager.sendBatteryStatusIfNeeded().subscribe();
            settingsManager.syncLocalTasks();

            syncTracker.syncUpdatedItems();
        }

        long prevSyncTime = ActionTimeStore.getLastActionTime(this, "SyncDataService#loadData");
        long currentTime = System.currentTimeMillis();
        // Math.abs also lets a clock set backwards trigger a load. For example, prev 100,000 and
        // now 110,000 differ by 10,000 ms, so the load is skipped unless forced, while now 120,000
        // (20,000 ms) loads.
        if (forceSchedule || Math.abs(currentTime - prevSyncTime) > 15000L) {
            // The argument is true only when an earlier load time was recorded.
            locationLoader.loadNewData(prevSyncTime > 0L);
            ActionTimeStore.recordAction(this, "SyncDataService#loadData");
        }
        // AutoStopService discards this value.
        return START_NOT_STICKY;
    }
}
