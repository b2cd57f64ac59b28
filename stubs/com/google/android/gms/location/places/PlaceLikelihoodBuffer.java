// Stands in for Google Play services places: com.google.android.gms.location.places.PlaceLikelihoodBuffer.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;
import java.util.List;

public final class PlaceLikelihoodBuffer extends PlacesBuffer<PlaceLikelihood> {
    PlaceLikelihoodBuffer(Status status, List<PlaceLikelihood> items) {
        super(status, items);
    }
}
