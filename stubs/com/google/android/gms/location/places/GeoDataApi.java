// Stands in for Google Play services places: com.google.android.gms.location.places.GeoDataApi. Google's
// places service is an outside service that is not here: predictions come back empty, and a place id
// cannot be looked up.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;
import java.util.Collections;

public final class GeoDataApi {
    GeoDataApi() {
    }

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                 LatLngBounds bounds, Object filter) {
        return new PendingResult<>(new AutocompletePredictionBuffer(new Status(CommonStatusCodes.SUCCESS),
                Collections.<AutocompletePrediction>emptyList()));
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        return new PendingResult<>(new PlaceBuffer(new Status(CommonStatusCodes.ERROR, "No places service"),
                Collections.<Place>emptyList()));
    }
}
