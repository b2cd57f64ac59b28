/*
 * Base for user location windows that add a status display. Populate runs the shared location fill
 * first and then switches the window to its status view. Subclasses may replace the REQUEST_SHARE
 * type.
 */
package com.pelrora.mfamily.ui.infowindow.location;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.pelrora.mfamily.ui.infowindow.InfoWindowType;
import com.pelrora.mfamily.ui.views.InfoWindowView;

abstract class BaseUserInfoWindowAdapter<T> extends LocationInfoWindowAdapter<T> {

    @Override
    public int getType() {
        return InfoWindowType.REQUEST_SHARE;
    }

    @Override
    public void populate(View view, T userItem, Marker marker) {
        super.populate(view, userItem, marker);
        final InfoWindowView infoWindowView = getInfoWindowView();
        infoWindowView.showStatusView();
    }
}
