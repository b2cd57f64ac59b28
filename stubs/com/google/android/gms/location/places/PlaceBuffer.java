// Stands in for Google Play services places: com.google.android.gms.location.places.PlaceBuffer.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;
import java.util.List;

public final class PlaceBuffer extends PlacesBuffer<Place> {
    PlaceBuffer(Status status, List<Place> items) {
        super(status, items);
    }
}
