package com.pelrora.mfamily;

/**
 * The application Robolectric runs in tests (it takes "Test" + the manifest's application class):
 * the servers run and the settings point at them before the app starts, as on a device set up
 * for this machine.
 */
public class TestMFamilyApplication extends MFamilyApplication {
    @Override
    public void onCreate() {
        try {
            TestBackend.pointAt(getSharedPreferences("Settings", MODE_PRIVATE));
        } catch (Exception e) {
            throw new IllegalStateException("servers did not start", e);
        }
        super.onCreate();
    }
}
