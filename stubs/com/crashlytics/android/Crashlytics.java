// Stands in for Crashlytics: com.crashlytics.android.Crashlytics. The crash-report service is an outside
// service that is not here: logs, keys and exceptions are recorded nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    /** Stands in for com.crashlytics.android.core.CrashlyticsCore (reached through the core field). */
    public static final class Core {
        Core() {
        }

        public void setString(String key, String value) {
        }
    }

    private static final Crashlytics INSTANCE = new Crashlytics();

    public final Core core = new Core();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public static void log(String msg) {
    }

    public static void logException(Throwable throwable) {
    }

    public static void setString(String key, String value) {
    }

    public static void setUserEmail(String email) {
    }

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserName(String name) {
    }
}
