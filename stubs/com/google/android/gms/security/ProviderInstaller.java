// Stands in for Google Play services: com.google.android.gms.security.ProviderInstaller. The JVM's own
// security provider is used as it is; there is nothing to install, so it reports success.
package com.google.android.gms.security;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class ProviderInstaller {
    public interface ProviderInstallListener {
        void onProviderInstalled();

        void onProviderInstallFailed(int errorCode, Intent recoveryIntent);
    }

    public static void installIfNeededAsync(Context context, final ProviderInstallListener listener) {
        // Never reports failure in this stub, unlike the real installer.
        new Handler(Looper.getMainLooper()).post(listener::onProviderInstalled);
    }
}
