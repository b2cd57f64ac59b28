/*
 * Map item for a device. Its marker is built from the device record and its owning user, who is
 * looked up through the shared controllers, and the marker is placed at the device's last known
 * location. With no location item, getPosition returns null and MapItem emits no marker options.
 * MapItemFactory.createDeviceMapItem builds these items and returns null instead when the owner is
 * unknown.
 */
package com.pelrora.mfamily.ui.map_components;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.DeviceLocationItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.infowindow.InfoWindowAdapter;
import com.pelrora.mfamily.ui.infowindow.location.DeviceInfoWindowAdapter;

final class DeviceMapItem extends MapItem<DeviceFullInfo> {
    DeviceMapItem(DeviceFullInfo deviceFullInfo) {
        super(deviceFullInfo);
    }

    @Override
    public final InfoWindowAdapter<DeviceFullInfo> createViewAdapter() {
        return new DeviceInfoWindowAdapter();
    }

    @Override
    protected final MarkerOptions createMarkerOptions() {
        // Called from getMarkerOptionsObservable on the io scheduler, and the user is looked up
        // again on each call, so the latest user record goes into the marker.
        UserItem user = ControllersProvider.getInstance().getUserController().getUserById(((DeviceFullInfo) getItem()).item.getUserId());
        return MarkerFactory.deviceMarker(((DeviceFullInfo) getItem()).item, user);
    }

    @Override
    public final LatLng getPosition() {
        DeviceLocationItem deviceLocationItem = ((DeviceFullInfo)getItem()).locationItem;
        if (deviceLocationItem != null) {
            return new LatLng(deviceLocationItem.getLatitude(), deviceLocationItem.getLongitude());
        }
        // A null position makes MapItem skip createMarkerOptions and emit nothing for this device.
        return null;
    }

    @Override
    public final boolean matchesItem(Object item) {
        if (item == null) {
            return false;
        }
        // Matches by device id, so a refreshed record for the same device matches this item.
        return item instanceof DeviceItem && ((DeviceItem) item).getDeviceId().equals(getItem().getDeviceId());
    }

    @Override
    public final void updateItem(Object item) {
        if (item instanceof DeviceFullInfo) {
            setItem((DeviceFullInfo) item);
        }
    }
}
