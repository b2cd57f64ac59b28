/*
 * Receives location broadcasts and forwards one location to SignificantChangesService. It uses the
 * last location of a Play Services LocationResult when the intent has one, and otherwise a
 * Location parcelable under the location extra. Any exception is logged and swallowed, so a bad
 * intent never escapes onReceive.
 */
package com.pelrora.mfamily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcelable;

import com.google.android.gms.location.LocationResult;
import com.pelrora.mfamily.utils.AppLogger;

public class SignificantChangeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.logIntent("SignificantChangeBroadcastReceiver", intent);
        try {
            LocationResult result = null;
            Location location = null;
            if (LocationResult.hasResult(intent)) {
                result = LocationResult.extractResult(intent);
            }

            if (result != null) {
                location = result.getLastLocation();
            } else {
                // Fallback path: a parcelable of any type other than Location is ignored.
                Parcelable p = intent.getParcelableExtra("location");
                if (p instanceof Location) {
                    location = (Location) p;
                }
            }
            AppLogger.logSignificantChanges("Receiver: locationResult=%s, location=%s", result, location);
            // Without a location no work is queued, although the attempt has still been logged.
            if (location != null) {
                Intent serviceIntent = new Intent(context, SignificantChangesService.class).putExtra("location", location);
                SignificantChangesService.startForLocation(context, serviceIntent);
            }
        } catch (Exception ex) {
            AppLogger.logSignificantChanges("Receiver exception: %s", ex);
        }
    }
}
