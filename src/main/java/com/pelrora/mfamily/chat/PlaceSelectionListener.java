/*
 * Reports either a chosen Places place or a picked label with its full text.
 */
package com.pelrora.mfamily.chat;

import com.google.android.gms.location.places.Place;

public interface PlaceSelectionListener {

    void onPlaceSelected(Place place);

    void onLabelSelected(String label, String fullText);
}
