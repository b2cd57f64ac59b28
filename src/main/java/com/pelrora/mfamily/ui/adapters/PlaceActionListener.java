/*
 * Receives a place being switched on or off, and taps on a place.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.PlaceItem;

public interface PlaceActionListener {
    public void onPlaceToggled(PlaceItem place, boolean enabled);

    public void onPlaceClick(PlaceItem place);
}
