// Stands in for Google Play services location: com.google.android.gms.location.SettingsApi. It checks the
// platform providers that the requests need; without Play services there is no dialog that could
// switch them on, so an unmet request answers SETTINGS_CHANGE_UNAVAILABLE.
package com.google.android.gms.location;

import android.location.LocationManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class SettingsApi {
    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager manager = FusedLocationProviderApi.locationManager(client.getContext());
        boolean satisfied = true;
        for (LocationRequest locationRequest : request.getRequests()) {
            String provider = locationRequest.provider();
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider) && !manager.isProviderEnabled(provider)) {
                satisfied = false;
            }
        }
        return new PendingResult<>(new LocationSettingsResult(new Status(
                satisfied ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE)));
    }
}
