// Stands in for Google Play services places: com.google.android.gms.location.places.Place.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;
import java.util.List;

public interface Place {
    int TYPE_OTHER = 0;

    String getId();

    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();

    List<Integer> getPlaceTypes();
}
