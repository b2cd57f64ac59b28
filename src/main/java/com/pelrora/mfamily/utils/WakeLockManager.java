/*
 * Static holder for one reference-counted partial wake lock, with a counter that tracks how many
 * holds are outstanding; setContext must run before acquire or release.
 */
package com.pelrora.mfamily.utils;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockManager {
    private WakeLockManager() {
    }

    private static Context appContext;

    private static volatile PowerManager.WakeLock wakeLock;

    private static final String TAG = "bp";

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Created lazily on first use; appContext must already be set, or the system service lookup
     * fails.
     */
    private static PowerManager.WakeLock getWakeLock() {
        if (wakeLock == null) {
            PowerManager manager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            // With reference counting, every acquire needs its own release before the CPU lock is
            // dropped.
            wakeLock.setReferenceCounted(true);
        }

        return wakeLock;
    }

    private static volatile int wakeLockCount = 0;

    public synchronized static int acquire() {
        PowerManager.WakeLock wakeLock = getWakeLock();
        wakeLock.acquire();

        // Returns the count after this hold, so two calls in a row return 1 and then 2.
        return ++wakeLockCount;
    }

    public synchronized static int release() {
        PowerManager.WakeLock wakeLock = getWakeLock();
        // A release with nothing held changes nothing: after two acquires, releases return 1, then
        // 0, then 0 again.
        if (wakeLock.isHeld()) {
            wakeLock.release();
            --wakeLockCount;
        }

        return wakeLockCount;
    }
}
