/*
 * Keeps the last time of each named action, as epoch milliseconds, in the "action_time" shared
 * preferences. It answers whether a new action falls inside a rate-limit window.
 */
package com.pelrora.mfamily.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public final class ActionTimeStore {
    private static SharedPreferences preferences;

    /**
     * Cached after the first call, so later calls ignore their context argument.
     */
    private static SharedPreferences getPreferences(Context context) {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            return sharedPreferences;
        }
        SharedPreferences sharedPreferences2 = context.getSharedPreferences("action_time", 0);
        preferences = sharedPreferences2;
        return sharedPreferences2;
    }

    @SuppressLint({"CommitPrefEdits"})
    public static boolean isRateLimited(Context context, String tag, long rateLimitDurationMs, boolean updateTime) {
        if (context == null) {
            throw new NullPointerException("context=" + context + ", tag=" + tag);
        }
        SharedPreferences prefs = getPreferences(context);
        long lastActionTime = prefs.getLong(tag, 0);
        long nowInMs = System.currentTimeMillis();
        // A tag never recorded reads as 0 and is not limited. The absolute difference also treats
        // a stored time in the future as inside the window. Example: window 60000, last 1000000
        // and now 1030000 give 30000 < 60000, so the result is true.
        if (Math.abs(nowInMs - lastActionTime) < rateLimitDurationMs) {
            return true;
        }
        // The time is written only when the action is allowed, so the window counts from the last
        // allowed action. commit writes synchronously.
        if (updateTime) {
            prefs.edit().putLong(tag, nowInMs).commit();
        }
        return false;
    }

    @SuppressLint({"CommitPrefEdits"})
    public static void recordAction(Context context, String tag) {
        SharedPreferences prefs = getPreferences(context);
        long nowInMs = System.currentTimeMillis();
        prefs.edit().putLong(tag, nowInMs).commit();
    }

    public static long getLastActionTime(Context context, String tag) {
        return getPreferences(context).getLong(tag, 0);
    }

    @SuppressLint({"CommitPrefEdits"})
    public static void clearAll(Context context) {
        getPreferences(context).edit().clear().commit();
    }
}
