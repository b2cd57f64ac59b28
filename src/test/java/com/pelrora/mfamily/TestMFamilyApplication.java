package com.pelrora.mfamily;

import android.Manifest;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The application Robolectric runs in tests (it takes "Test" + the manifest's application class):
 * the servers run and the settings point at them before the app starts, as on a device set up
 * for this machine.
 */
public class TestMFamilyApplication extends MFamilyApplication {
    @Override
    public void onCreate() {
        // Any failure stops the app here, so it never runs with settings that don't point at the
        // test servers.
        try {
            // At install Android grants the manifest's normal permissions, and it creates the
            // manifest's content providers (the SDKs' init providers) before the application
            // starts; Robolectric leaves both to its host.
            Shadows.shadowOf(this).grantPermissions(Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.WAKE_LOCK, Manifest.permission.RECEIVE_BOOT_COMPLETED,
                    Manifest.permission.VIBRATE);
            for (ProviderInfo provider : getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class));
            }
            // This must come before super.onCreate so the app reads settings that already point at
            // the test servers.
            TestBackend.pointAt(getSharedPreferences("Settings", MODE_PRIVATE));
        } catch (Exception e) {
            throw new IllegalStateException("the host did not start", e);
        }
        // Runs last, so permissions, providers and settings are all in place before the app
        // starts.
        super.onCreate();
    }
}
