// Stands in for Google Play services analytics: com.google.android.gms.analytics.Tracker, recording nothing.
package com.google.android.gms.analytics;

public class Tracker {
    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }
}
