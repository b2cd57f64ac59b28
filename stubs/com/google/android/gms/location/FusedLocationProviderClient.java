// Stands in for Google Play services location: com.google.android.gms.location.FusedLocationProviderClient,
// reading android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** A completed task whose result is the newest last-known fix, or null when there is none. */
    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(FusedLocationProviderApi.lastLocation(context));
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }
}
