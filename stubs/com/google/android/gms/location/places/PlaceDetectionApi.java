// Stands in for Google Play services places: com.google.android.gms.location.places.PlaceDetectionApi.
// Google's places service is an outside service that is not here, so no place is likely.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import java.util.Collections;

public final class PlaceDetectionApi {
    PlaceDetectionApi() {
    }

    public PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, Object filter) {
        return new PendingResult<>(new PlaceLikelihoodBuffer(new Status(CommonStatusCodes.SUCCESS),
                Collections.<PlaceLikelihood>emptyList()));
    }
}
