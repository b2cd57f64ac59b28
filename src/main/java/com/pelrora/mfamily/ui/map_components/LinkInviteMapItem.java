/*
 * Map item for a link invite, which has no place on the map. getPosition and createMarkerOptions
 * both return null, so MapItem's observable never emits options and no marker is made. The item
 * still supplies an info-window adapter for its view, and it matches and updates only on
 * LinkInviteItem values.
 */
package com.pelrora.mfamily.ui.map_components;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelrora.mfamily.storage.model.LinkInviteItem;
import com.pelrora.mfamily.ui.infowindow.InfoWindowAdapter;
import com.pelrora.mfamily.ui.infowindow.InviteLinkInfoWindowAdapter;

public final class LinkInviteMapItem extends MapItem<LinkInviteItem> {
    LinkInviteMapItem(LinkInviteItem linkInviteItem) {
        super(linkInviteItem);
    }

    @Override
    protected final InfoWindowAdapter<LinkInviteItem> createViewAdapter() {
        return new InviteLinkInfoWindowAdapter();
    }

    @Override
    protected final MarkerOptions createMarkerOptions() {
        return null;
    }

    @Override
    public final LatLng getPosition() {
        return null;
    }

    @Override
    public final boolean matchesItem(Object obj) {
        // Relies on LinkInviteItem.equals, so matching follows whatever that class counts as
        // equal.
        return (obj instanceof LinkInviteItem) && obj.equals(getItem());
    }

    @Override
    public final void updateItem(Object obj) {
        if (obj instanceof LinkInviteItem) {
            setItem((LinkInviteItem) obj);
        }
    }
}
