/*
 * A get-directions window with the CREATE_PLACE type and the create_place label. The location
 * lookup and fill are inherited unchanged.
 */
package com.pelrora.mfamily.ui.infowindow.location;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.infowindow.InfoWindowType;

public final class CreatePlaceInfoWindowAdapter extends GetDirectionsInfoWindowAdapter {

    @Override
    public final int getType() {
        return InfoWindowType.CREATE_PLACE;
    }

    @Override
    public final int getTitleResId() {
        return R.string.create_place;
    }
}
