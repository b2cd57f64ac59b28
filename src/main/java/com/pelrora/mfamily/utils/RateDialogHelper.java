package com.pelrora.mfamily.utils;

import android.os.Handler;

import com.pelrora.mfamily.prefs.AppPreferences;

import java.util.Calendar;
import java.util.Date;

/**
 * Pending state, session count and last show time live in AppPreferences, so a pending dialog
 * survives restarts.
 */
public final class RateDialogHelper {

    private static RateDialogCallback callback;
    /**
     * A no-argument Handler posts to the looper of the thread that loads this class.
     */
    private static Handler handler = new Handler();

    /**
     * Setting a callback replays a request still pending.
     */
    public static void setCallback(RateDialogCallback c) {
        callback = c;
        if (AppPreferences.getBoolean("RATE_NEED_TO_SHOW_DIALOG", false)) {
            showRateDialog();
        }
    }

    public static void clearCallback() {
        callback = null;
    }

    public static void onSessionStarted(boolean trackingEnabled) {
        // if we already need to show dialog, just ignore this call
        if (AppPreferences.getBoolean("RATE_NEED_TO_SHOW_DIALOG", false)) return;

        // if it is not yet time to show the dialog again, just ignore this call
        if (!isTimeToShow()) return;

        // E.g. stored count 4 and trackingEnabled false gives 5 > 4, so the count resets and the
        // dialog is requested; with the flag true the count keeps growing.
        int launches = AppPreferences.getInt("RATE_SESSION_COUNT", 0);
        launches++;

        // with the flag set the session is only counted,
        // otherwise the dialog is shown once more than four sessions were counted
        if (!trackingEnabled && launches > 4) {
            AppPreferences.setInt("RATE_SESSION_COUNT", 0);
            showRateDialog();
        } else {
            AppPreferences.setInt("RATE_SESSION_COUNT", launches);
        }
    }

    public static void onAppLaunched() {
        // if we already need to show dialog, just ignore this call
        if (AppPreferences.getBoolean("RATE_NEED_TO_SHOW_DIALOG", false)) return;

        // if it is not yet time to show the dialog again, just ignore this call
        if (!isTimeToShow()) return;

        // Unlike onSessionStarted this does not increment; it requests the dialog once the stored
        // count is 4 or more.
        int launches = AppPreferences.getInt("RATE_SESSION_COUNT", 0);

        // if session count is high enough, show dialog
        if (launches > 3) {
            AppPreferences.setInt("RATE_SESSION_COUNT", 0);
            showRateDialog();
        } else {
            AppPreferences.setInt("RATE_SESSION_COUNT", launches);
        }

    }

    /**
     * Threshold is the last show's day plus one, with the time fields zeroed; before it nothing is
     * requested.
     */
    private static boolean isTimeToShow() {
        long lastShowTime = AppPreferences.getLong("RATE_LAST_SHOW_TIME", 0);
        if (lastShowTime == 0) return true; // never shown yet

        Calendar lastTs = Calendar.getInstance();
        lastTs.setTime(new Date(lastShowTime));
        lastTs.set(Calendar.HOUR, 0);
        lastTs.set(Calendar.MINUTE, 0);
        lastTs.set(Calendar.SECOND, 0);
        lastTs.set(Calendar.MILLISECOND, 0);
        lastTs.add(Calendar.DAY_OF_MONTH, 1);

        long currentTs = System.currentTimeMillis();

        // show again once the day after the last show has been reached
        return (currentTs > lastTs.getTimeInMillis());
    }

    /**
     * The flag stays set until, 5 s later, a callback reports ready; only then is it cleared and
     * the time recorded, otherwise the next setCallback retries.
     */
    private static void showRateDialog() {
        AppPreferences.setBoolean("RATE_NEED_TO_SHOW_DIALOG", true);
        handler.postDelayed(() -> {
            if ((callback != null) && (callback.isDialogReady())) {
                AppPreferences.setBoolean("RATE_NEED_TO_SHOW_DIALOG", false);
                AppPreferences.setLong("RATE_LAST_SHOW_TIME", System.currentTimeMillis());
            }
        }, 5000);
    }

}
