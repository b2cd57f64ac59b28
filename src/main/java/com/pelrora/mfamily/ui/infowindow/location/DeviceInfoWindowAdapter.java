/*
 * Location window for a tracked device. Its location is taken straight from the device info's own
 * location item, with no controller lookup, and the base populate binds the device item's battery
 * level along with accuracy and time. The device's owning user is then checked against the current
 * user before the button is labeled.
 */
package com.pelrora.mfamily.ui.infowindow.location;

import android.view.View;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.model.Marker;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.storage.model.LocationContract;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.infowindow.InfoWindowType;
import com.pelrora.mfamily.ui.views.InfoWindowView;

public final class DeviceInfoWindowAdapter extends LocationInfoWindowAdapter<DeviceFullInfo> {

    @Override
    public final int getType() {
        return InfoWindowType.DEVICE;
    }

    @Override
    protected final LocationContract getLocationContract(DeviceFullInfo item) {
        return item.locationItem;
    }

    @Override
    public final void populate(View view, DeviceFullInfo deviceFullInfo, Marker marker) {
        super.populate(view, deviceFullInfo, marker);
        final InfoWindowView infoWindowView = getInfoWindowView();
        final ControllersProvider controllersProvider = ControllersProvider.getInstance();
        final UserManager userController = controllersProvider.getUserController();
        // When the owner is not found or the check fails, the button keeps the label from the base
        // populate. That label comes from getTitleResId, which this class leaves at 0.
        final UserItem user = userController.getUserById(deviceFullInfo.item.getUserId());
        final long currentUserId = userController.getCurrentUser().getNetworkId();
        // Only the device's owner or the owner's parent may open the device settings
        if (user != null && (user.getNetworkId() == currentUserId || user.getParentId() == currentUserId)) {
            infoWindowView.setButtonText(R.string.settings);
        }
    }
}
