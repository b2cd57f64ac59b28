/*
 * Location window for a user whose settings can be changed. It finds the user's latest location by
 * user id through the location controller, and lets the base classes fill address, battery and
 * status. It then switches to the change-settings display, reports CHANGE_SETTINGS instead of the
 * inherited REQUEST_SHARE, and labels the button change_settings.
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

public final class ChangeSettingsInfoWindowAdapter extends BaseUserInfoWindowAdapter<UserItem> {

    @Override
    protected final LocationContract getLocationContract(UserItem item) {
        final ControllersProvider controllersProvider = ControllersProvider.getInstance();
        final LocationController locationController = controllersProvider.getLocationController();
        return locationController.getLocationForUser(item.getUserId());
    }


    @Override
    public final void populate(View view, UserItem userItem, Marker marker) {
        // The base populate sets the info window field, so it must run before getInfoWindowView is
        // read.
        super.populate(view, userItem, marker);
        final InfoWindowView infoWindowView = getInfoWindowView();
        infoWindowView.showChangeSettings();
    }

    @Override
    public final int getType() {
        return InfoWindowType.CHANGE_SETTINGS;
    }

    @Override
    public final int getTitleResId() {
        return R.string.change_settings;
    }
}
