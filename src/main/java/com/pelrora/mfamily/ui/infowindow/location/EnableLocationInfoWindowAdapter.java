/*
 * A get-directions subclass with the ENABLE_LOCATION type and the txt_enable label. The base
 * populate detects this class and shows the enable prompt instead of a location.
 */
package com.pelrora.mfamily.ui.infowindow.location;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.infowindow.InfoWindowType;

public final class EnableLocationInfoWindowAdapter extends GetDirectionsInfoWindowAdapter {

    @Override
    public final int getType() {
        return InfoWindowType.ENABLE_LOCATION;
    }

    @Override
    public final int getTitleResId() {
        return R.string.txt_enable;
    }
}
