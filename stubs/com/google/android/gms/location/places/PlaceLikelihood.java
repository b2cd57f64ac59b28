// Stands in for Google Play services places: com.google.android.gms.location.places.PlaceLikelihood.
package com.google.android.gms.location.places;

public interface PlaceLikelihood {
    Place getPlace();

    float getLikelihood();
}
