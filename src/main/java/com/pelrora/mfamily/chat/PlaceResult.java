package com.pelrora.mfamily.chat;

import com.google.android.gms.maps.model.LatLng;

/**
 * One place found by a place search: its id, name, address line, position (null for
 * autocomplete predictions) and place types.
 */
public final class PlaceResult {
    /**
     * Set once in the constructor; read directly or through getLatLng.
     */
    public final String placeId;
    public final String primaryText;
    /**
     * Null for autocomplete predictions, so a caller needing a position must check it.
     */
    public final LatLng latLng;
    public final String secondaryText;
    public final String placeTypes;

    public PlaceResult(String placeId, String primaryText, LatLng latLng, String secondaryText, String placeTypes) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.latLng = latLng;
        this.secondaryText = secondaryText;
        this.placeTypes = placeTypes;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
