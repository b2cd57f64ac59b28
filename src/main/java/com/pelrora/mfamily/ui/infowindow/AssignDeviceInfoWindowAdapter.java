/*
 * Fills the info window on a user's marker that prompts assigning a device. The message is the
 * assign_device_to_user string formatted with the user's name, and the button shows the my_devices
 * label.
 */
package com.pelrora.mfamily.ui.infowindow;

import android.view.View;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.model.Marker;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.views.InfoWindowView;

public final class AssignDeviceInfoWindowAdapter implements InfoWindowAdapter<UserItem> {

    @Override
    public int getLayoutId() {
        return R.layout.map_infowindow_assign_device;
    }

    @Override
    public int getType() {
        return InfoWindowType.ASSIGN_DEVICE;
    }

    @Override
    public void populate(View view, UserItem item, final Marker marker) {
        // Needs a non-null view and item, and a layout that contains info_window.
        final String title = view.getContext().getString(R.string.assign_device_to_user, item.getName());
        final InfoWindowView infoWindowView = (InfoWindowView) view.findViewById(R.id.info_window);
        infoWindowView.setButtonText(R.string.my_devices);
        infoWindowView.setMessage(title);
    }
}
