/*
 * A map item that wraps an invite. It matches and updates only when it is handed an InviteItem,
 * and it supplies an InviteInfoWindowAdapter for its info window. It returns null for both its
 * position and its marker options, so it describes no pin of its own.
 */
package com.pelrora.mfamily.ui.map_components;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelrora.mfamily.storage.model.InviteItem;
import com.pelrora.mfamily.ui.infowindow.InfoWindowAdapter;
import com.pelrora.mfamily.ui.infowindow.InviteInfoWindowAdapter;

public final class InviteMarker extends MapItem<InviteItem> {

    InviteMarker(InviteItem item) {
        super(item);
    }

    @Override
    public boolean matchesItem(Object item) {
        if (item instanceof InviteItem) {
            return item.equals(getItem());
        }
        return false;
    }

    @Override
    public void updateItem(Object item) {
        if (item instanceof InviteItem) {
            setItem((InviteItem) item);
        }
    }

    @Override
    public LatLng getPosition() {
        return null;
    }

    @Override
    protected InfoWindowAdapter<InviteItem> createViewAdapter() {
        return new InviteInfoWindowAdapter();
    }

    @Override
    protected MarkerOptions createMarkerOptions() {
        return null;
    }
}
