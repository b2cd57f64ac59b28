/*
 * Location window for a user, labeled get_directions. It is also the base of the create-place and
 * enable-location windows, which change only the type and the label. The location lookup is final,
 * so every subclass finds the location the same way.
 */
package com.pelrora.mfamily.ui.infowindow.location;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.storage.model.LocationContract;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.infowindow.InfoWindowType;

public class GetDirectionsInfoWindowAdapter extends LocationInfoWindowAdapter<UserItem> {

    @Override
    public int getType() {
        return InfoWindowType.GET_DIRECTIONS;
    }

    @Override
    protected final LocationContract getLocationContract(UserItem item) {
        final ControllersProvider controllersProvider = ControllersProvider.getInstance();
        final LocationController locationController = controllersProvider.getLocationController();
        // The lookup uses the user's network id.
        return locationController.getLocationForUser(item.getNetworkId());
    }

    @Override
    public int getTitleResId() {
        return R.string.get_directions;
    }

}
