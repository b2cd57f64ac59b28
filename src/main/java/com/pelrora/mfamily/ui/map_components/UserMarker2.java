/*
 * A map marker for a user, placed at that user's latest stored location. Its info window and
 * whether it can be selected depend on whether the user is the owner. An owner's marker offers to
 * create a place when location permission is handled, and asks to enable location otherwise. Other
 * users get a directions window.
 */
package com.pelrora.mfamily.ui.map_components;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.infowindow.InfoWindowAdapter;
import com.pelrora.mfamily.ui.infowindow.location.CreatePlaceInfoWindowAdapter;
import com.pelrora.mfamily.ui.infowindow.location.EnableLocationInfoWindowAdapter;
import com.pelrora.mfamily.ui.infowindow.location.GetDirectionsInfoWindowAdapter;
import com.pelrora.mfamily.utils.permission.PermissionCodes;
import com.pelrora.mfamily.utils.permission.PermissionHost;

class UserMarker2 extends MapItem<UserItem> {
    PermissionHost permissionChecker;

    UserMarker2(UserItem userItem, PermissionHost permissionChecker) {
        super(userItem);
        this.permissionChecker = permissionChecker;
    }

    @Override
    public InfoWindowAdapter<UserItem> createViewAdapter() {
        if (getItem().isOwner()) {
            // A missing permission host is treated the same as granted location permission.
            return permissionChecker == null || permissionChecker.handlesRequest
                    (PermissionCodes.LOCATION) ?
                    new CreatePlaceInfoWindowAdapter() :
                    new EnableLocationInfoWindowAdapter();
        } else {
            return new GetDirectionsInfoWindowAdapter();
        }
    }

    @Override
    protected final MarkerOptions createMarkerOptions() {
        return MarkerFactory.activeUserMarker(getItem());
    }

    @Override
    public LatLng getPosition() {
        // The location is looked up by network id, while matchesItem compares user ids.
        LocationItem location = ControllersProvider.getInstance()
                .getLocationController()
                .getLocationForUser(
                        getItem().getNetworkId());
        if (location == null) {
            // No stored location gives no position, so callers must handle null.
            return null;
        } else {
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            LatLng point = new LatLng(latitude, longitude);
            return point;
        }
    }

    @Override
    public final boolean matchesItem(Object item) {
        // Two markers match when they hold the same user id, even if other fields of the UserItem
        // differ.
        return item != null &&
                item instanceof UserItem && getItem().getUserId() == ((UserItem) item).getUserId();
    }

    @Override
    public final void updateItem(Object item) {
        // Any object that is not a UserItem, null included, leaves the item unchanged.
        if (item instanceof UserItem) {
            setItem(((UserItem) item));
        }
    }

    @Override
    public final boolean isSelectable() {
        // Only the owner's own marker can be selected.
        return getItem().isOwner();
    }
}
