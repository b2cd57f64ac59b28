/*
 * Location window for a user whose location sharing can be requested, labeled request_to_share. It
 * finds the location by user id and runs the base fill, including the status view. It then
 * replaces that status with the geo-disabled or incognito display when the user has either flag.
 */
package com.pelrora.mfamily.ui.infowindow.location;

import android.view.View;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.model.Marker;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.storage.model.LocationContract;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.infowindow.InfoWindowType;
import com.pelrora.mfamily.ui.views.InfoWindowView;

public final class RequestShareInfoWindowAdapter extends BaseUserInfoWindowAdapter<UserItem> {

    @Override
    protected final LocationContract getLocationContract(UserItem item) {
        final ControllersProvider controllersProvider = ControllersProvider.getInstance();
        final LocationController locationController = controllersProvider.getLocationController();
        return locationController.getLocationForUser(item.getUserId());
    }


    @Override
    public final void populate(View view, UserItem userItem, Marker marker) {
        super.populate(view, userItem, marker);
        final InfoWindowView infoWindowView = getInfoWindowView();
        // Geo-disabled wins when both flags are set. With neither flag, the base status view
        // stays.
        if (userItem.isGeoDisabled()) {
            infoWindowView.showGeoDisabled();
        } else if (userItem.isIncognito()) {
            infoWindowView.showIncognito();
        }
    }

    @Override
    public final int getType() {
        return InfoWindowType.REQUEST_SHARE;
    }

    @Override
    public final int getTitleResId() {
        return R.string.request_to_share;
    }
}
