/*
 * Provides static logging hooks that other utilities call. Only logException does anything: it
 * forwards the throwable to Crashlytics, and every other method is an empty body.
 */
package com.pelrora.mfamily.utils;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public final class CrashLogger {

    /**
     * Shared instance; every method is static, so callers never need it.
     */
    public static final CrashLogger instance = new CrashLogger();

    private CrashLogger() {}
    
    public static void logException(final Throwable ex) {
        Crashlytics.logException(ex);
    }

    public static void logWithContext(final Context context) {
        // no-op
    }

    public static void logDebug(final String tag) {
        // no-op
    }

    public static void logDebugError(final String tag, final Throwable tr) {
        // no-op
    }

    public static void logInfo(final String tag) {
        // no-op
    }

    public static void logInfoError(final String tag, final Throwable tr) {
        // no-op
    }
}
