/*
 * Handles two kinds of broadcast. An app-defined network action whose extra value is 1 triggers a
 * one-time sign-out; any other action is treated as a connectivity change, which records
 * connectivity and may start a background data sync. The sign-out either goes to an active
 * MainActivity through a local broadcast with extra value 4, or runs as a logout on
 * DatabaseThread. Connectivity-triggered syncs are throttled by a static timestamp shared across
 * receiver instances.
 */
package com.pelrora.mfamily;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.network.SyncDataService;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.SignUpActivity;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.utils.AppForegroundTracker;
import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.CrashLogger;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

public class MainBroadCastReceiver extends WakefulBroadcastReceiver {
    private static String TAG = MainBroadCastReceiver.class.getSimpleName();

    /**
     * Starts at 0 and is updated only when a check passes the throttle, so the 2-second window
     * runs from the last accepted check.
     */
    private static long lastNetworkCheckNanos;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        AppLogger.logIntent(TAG, intent);
        String action = intent.getAction();
        if (action != null && action.equals("com.pelrora.mfamily.NETWORK_BROADCAST_ACTION")) {
            int extra = intent.getIntExtra("NETWORK_BROADCAST_EXTRA_NAME", 0);
            if (extra == 1) {
                // Once the first extra-1 broadcast sets NEED_TO_SIGN_OUT, repeated ones return
                // here without acting.
                if (AppPreferences.getBoolean("NEED_TO_SIGN_OUT", false)) {
                    return;
                }
                CrashLogger.logDebug(TAG);
                AppPreferences.setBoolean("NEED_TO_SIGN_OUT", true);
                if (MainActivity.isActive) {
                    CrashLogger.logDebug(TAG);
                    Intent broadcastIntent = new Intent("com.pelrora.mfamily.NETWORK_BROADCAST_ACTION");
                    broadcastIntent.putExtra("NETWORK_BROADCAST_EXTRA_NAME", 4);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
                } else {
                    CrashLogger.logDebug(TAG);
                    DatabaseThread.execute(() -> AppUtils.logout(context));
                }
            }
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                boolean isCheckedRecently;
                long now = System.nanoTime();
                // Example: after a check accepted at time t, an event at t+1.5 s is skipped, while
                // one at t+2.5 s is accepted and restarts the window.
                if ((now - lastNetworkCheckNanos) < (2 * 1000 * 1000 * 1000L)) {
                    isCheckedRecently = true;
                } else {
                    isCheckedRecently = false;
                    lastNetworkCheckNanos = now;
                }
                if (isCheckedRecently) {
                    AppLogger.enqueueWrite(TAG, "checkedRecently");
                } else if (!AppUtils.isServiceRunning(SyncDataService.class, context) && !SignUpActivity.isForeground) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        syncDataInBackground(context, true);
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        syncDataInBackground(context, false);
                    }
                }
            }
            // Runs for every connectivity broadcast, throttled or not; a null active network
            // reports disconnected.
            AppForegroundTracker.getInstance().setConnected(info != null);
        }
    }

    /**
     * Looks up the current user on the io scheduler and starts a sync with the Wi-Fi flag only if
     * one exists; the other two sync options are always false.
     */
    private static void syncDataInBackground(Context context, boolean isWifi) {
        Observable.fromCallable((Callable<Object>) () -> {
            UserItem userItem = ControllersProvider.getInstance().getUserController().findCurrentUser(true);
            if (userItem != null) {
                SyncDataService.startSyncWithOptions(context, isWifi, false, false);
            }
            return null;
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }
}
