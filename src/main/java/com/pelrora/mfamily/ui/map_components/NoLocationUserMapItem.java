/*
 * User map item for someone with no known location. It has no position, so no marker options are
 * ever emitted, and its info window offers device assignment. No PermissionHost is passed to
 * UserMarker2.
 */
package com.pelrora.mfamily.ui.map_components;

import com.google.android.gms.maps.model.LatLng;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.infowindow.AssignDeviceInfoWindowAdapter;
import com.pelrora.mfamily.ui.infowindow.InfoWindowAdapter;

final class NoLocationUserMapItem extends UserMarker2 {
    NoLocationUserMapItem(UserItem userItem) {
        super(userItem, null);
    }

    @Override
    public final LatLng getPosition() {
        return null;
    }

    @Override
    public final InfoWindowAdapter<UserItem> createViewAdapter() {
        return new AssignDeviceInfoWindowAdapter();
    }
}
