/*
 * Map item for an area record. It places the marker options given at construction at the area's
 * latitude and longitude, and shows them with the area info-window adapter.
 * MapItem.getMarkerOptionsObservable reads getPosition and createMarkerOptions, so the same
 * options object is repositioned and emitted on each subscription.
 */
package com.pelrora.mfamily.ui.map_components;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.ui.infowindow.AreaInfoWindowAdapter;
import com.pelrora.mfamily.ui.infowindow.InfoWindowAdapter;

public final class AreaMapItem extends MapItem<AreaItem> {
    private final MarkerOptions markerOptions;

    public AreaMapItem(AreaItem areaItem, MarkerOptions markerOptions) {
        super(areaItem);
        this.markerOptions = markerOptions;
    }

    @Override
    protected final InfoWindowAdapter<AreaItem> createViewAdapter() {
        return new AreaInfoWindowAdapter();
    }

    @Override
    protected final MarkerOptions createMarkerOptions() {
        // Returns the field itself, so MapItem.getMarkerOptionsObservable sets the position on the
        // object that was passed to the constructor.
        return markerOptions;
    }

    @Override
    public final LatLng getPosition() {
        AreaItem areaItem = getItem();
        double latitude = areaItem.getLatitude();
        AreaItem areaItem2 = getItem();
        return new LatLng(latitude, areaItem2.getLongitude());
    }

    @Override
    public final boolean matchesItem(Object obj) {
        // Accepts any non-null AreaItem; no field of the area is compared.
        return obj != null && (obj instanceof AreaItem);
    }

    @Override
    public final void updateItem(Object obj) {
        // Objects of any other type are ignored, and the current area stays in place.
        if (obj instanceof AreaItem) {
            setItem((AreaItem) obj);
        }
    }
}
