/*
 * Static holder for one reference-counted full-mode Wi-Fi lock, with a counter that tracks how
 * many holds are outstanding; setContext must run before acquire or release.
 */
package com.pelrora.mfamily.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiLockManager {
    private WifiLockManager() {
    }

    private static Context appContext;

    private static volatile WifiManager.WifiLock wifiLock;

    private static final String TAG = "bq";

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Created lazily on first use; appContext must already be set, or the system service lookup
     * fails.
     */
    private static WifiManager.WifiLock getWifiLock() {
        if (wifiLock == null) {
            WifiManager manager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            wifiLock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
            // With reference counting, every acquire needs its own release before the Wi-Fi lock
            // is dropped.
            wifiLock.setReferenceCounted(true);
        }

        return wifiLock;
    }

    private static volatile int wifiLockCount = 0;

    public synchronized static int acquire() {
        WifiManager.WifiLock wifiLock = getWifiLock();
        wifiLock.acquire();

        // Returns the count after this hold, so two calls in a row return 1 and then 2.
        return ++wifiLockCount;
    }

    public synchronized static int release() {
        WifiManager.WifiLock wifiLock = getWifiLock();
        // A release with nothing held changes nothing: after two acquires, releases return 1, then
        // 0, then 0 again.
        if (wifiLock.isHeld()) {
            wifiLock.release();
            --wifiLockCount;
        }

        return wifiLockCount;
    }
}
