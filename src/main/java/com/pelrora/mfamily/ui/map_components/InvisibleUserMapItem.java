/*
 * User map item for a user who is hidden from others. Only the owner still gets a marker position.
 * The info window offers settings to the owner and a request to share to everyone else.
 * MapItemFactory.createUserMapItem picks this class when isUserInvisible is true.
 */
package com.pelrora.mfamily.ui.map_components;

import com.google.android.gms.maps.model.LatLng;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.infowindow.InfoWindowAdapter;
import com.pelrora.mfamily.ui.infowindow.location.ChangeSettingsInfoWindowAdapter;
import com.pelrora.mfamily.ui.infowindow.location.RequestShareInfoWindowAdapter;
import com.pelrora.mfamily.utils.permission.PermissionHost;

final class InvisibleUserMapItem extends UserMarker2 {
    InvisibleUserMapItem(UserItem userItem, PermissionHost permissionHost) {
        super(userItem, permissionHost);
    }

    @Override
    public final LatLng getPosition() {
        // Only the owner still sees an invisible user's own position.
        return getItem() != null && getItem().isOwner() ? super.getPosition() : null;
    }

    @Override
    public final InfoWindowAdapter<UserItem> createViewAdapter() {
        // A null item also falls back to the share-request adapter.
        if (getItem() == null || !getItem().isOwner()) {
            return new RequestShareInfoWindowAdapter();
        }
        return new ChangeSettingsInfoWindowAdapter();
    }
}
