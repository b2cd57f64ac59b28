/*
 * Builds the full info window view for a marker from its map item, and caches the last view so two
 * requests in a row for the same marker reuse it.
 */
package com.pelrora.mfamily.ui.map;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.pelrora.mfamily.ui.map_components.MapItem;

final class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
    final FamilyMapPresenter presenter;
    private String cachedMarkerId;
    private View cachedView;

    MarkerInfoAdapter(FamilyMapPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The cache serves exactly one repeat: for marker m, the first call builds the view, the
     * second returns the cached one and clears the id, and a third builds a new one.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        if (cachedMarkerId != null && cachedMarkerId.equals(marker.getId())) {
            cachedMarkerId = null;
            return cachedView;
        }
        cachedMarkerId = marker.getId();
        MapItem<?> component = presenter.findComponent(marker);
        if (component != null) {
            cachedView = component.getView(presenter.getMainActivity());
            return cachedView;
        }
        cachedView = null;
        return null;
    }

    /**
     * Returning null here and in getInfoWindow lets the map fall back to its default window.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
