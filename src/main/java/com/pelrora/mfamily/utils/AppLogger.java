/*
 * Writes per-category debug log lines to files. Each category is switched on by a boolean in the
 * "MFLogger" preferences, and all logging stops after a deadline stored there. A log call checks
 * the flag and the deadline, formats the message on the caller's thread, and hands the line to a
 * single background thread that appends it through FileUtil. Logging runs only with an enabled
 * flag and a future deadline, for example after setAllEnabled(true) and setAutoUploadDelay, since
 * the deadline defaults to 0, which is already past.
 */
package com.pelrora.mfamily.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelrora.mfamily.MFamilyApplication;
import com.pelrora.mfamily.prefs.AppPreferences;

import java.util.Locale;

@SuppressLint({"CommitPrefEdits"})
public final class AppLogger {
    private static SharedPreferences preferences;

    // Removes every key in these preferences, both category flags and the deadline, which switches
    // all categories off. This method only edits preferences.
    public static void clearLogs() {
        getPreferences().edit().clear().commit();
    }

    public static void logIntent(String tags, Intent intent) {
        if (intent == null) {
            // A null intent is still logged, under the device wakeup category.
            logDeviceWakeup("%s: intent null", tags);
            return;
        }
        boolean hasExtras;
        String action = intent.getAction();
        if (intent.getExtras() != null) {
            hasExtras = true;
        } else {
            hasExtras = false;
        }
        logDeviceWakeup("%s: action %s, hasExtras %s", tags, action, Boolean.valueOf(hasExtras));
    }

    public static void logDeviceWakeup(String message, Object... args) {
        log(LogCategory.DEVICE_WAKEUP, message, args);
    }

    public static void logLocationController(String message, Object... args) {
        log(LogCategory.LOCATION_CONTROLLER, message, args);
    }

    public static void logSignificantChanges(String message, Object... args) {
        log(LogCategory.SIGNIFICANT_CHANGES, message, args);
    }

    public static void logNewLocationProvider(String message, Object... args) {
        log(LogCategory.NEW_LOCATION_PROVIDER, message, args);
    }

    public static void logGeofencing(String message, Object... args) {
        log(LogCategory.GEOFENCING, message, args);
    }

    public static void logGcm(String message, Object... args) {
        log(LogCategory.GCM, message, args);
    }

    public static void logTask(String message, Object... args) {
        log(LogCategory.TASK, message, args);
    }

    public static void logAlerts(String message, Object... args) {
        log(LogCategory.ALERTS, message, args);
    }

    public static void logNetwork(String message, Object... args) {
        log(LogCategory.NETWORK, message, args);
    }

    public static void log(LogCategory logCategory, String format, Object... args) {
        // Formatting happens only for enabled categories. A format string that does not match its
        // arguments throws here, on the calling thread, before anything is queued.
        if (isEnabled(logCategory)) {
            write(logCategory, formatMessage(format, args));
        }
    }

    public static boolean isEnabled(LogCategory logCategory) {
        boolean enabled = false;
        SharedPreferences preferences = getPreferences();
        if (preferences.getBoolean(logCategory.label, false)) {
            // The first check after the deadline clears everything, so this category and every
            // other stay off until re-enabled. Example: setAutoUploadDelay(3600000) at time T
            // allows logging until T plus one hour.
            if (System.currentTimeMillis() > preferences.getLong("AUTOMATICALLY_UPLOAD_LOGS_TIME", 0)) {
                clearLogs();
            } else {
                enabled = true;
            }
        }
        return enabled;
    }

    // Iterates over values(), so a newly added category is switched together with the rest.
    public static void setAllEnabled(boolean enabled) {
        LogCategory[] categories = LogCategory.values();
        SharedPreferences.Editor edit = getPreferences().edit();
        for (LogCategory logCategory : categories) {
            edit.putBoolean(logCategory.label, enabled);
        }
        edit.commit();
    }

    public static void setAutoUploadDelay(long millis) {
        getPreferences().edit().putLong("AUTOMATICALLY_UPLOAD_LOGS_TIME", System.currentTimeMillis() + millis).commit();
    }

    private static SharedPreferences getPreferences() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            return sharedPreferences;
        }
        sharedPreferences = MFamilyApplication.getInstance().getSharedPreferences("MFLogger", 0);
        preferences = sharedPreferences;
        return sharedPreferences;
    }

    private static String formatMessage(String s, Object... args) {
        // Each line starts with the current time in seconds, followed by the message
        // formatted with Locale.US.
        return AppPreferences.getCurrentTimeSeconds() + ": " + String.format(Locale.US, s, args);
    }

    private static void write(LogCategory category, String value) {
        enqueueWrite(category.fileName, value);
    }

    // The executor has one thread, so lines are appended one at a time in the order they were
    // enqueued.
    public static void enqueueWrite(final String fileName, final String value) {
        LogExecutor.executor.execute(new Runnable() {
            @Override
            public final void run() {
                FileUtil.writeLog(fileName, value, true);
            }
        });
    }
}
