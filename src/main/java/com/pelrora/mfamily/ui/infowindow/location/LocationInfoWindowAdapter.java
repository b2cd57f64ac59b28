/*
 * Shared populate logic for info windows that show where a user or device is. Populate finds the
 * info_window view and labels its button from getTitleResId. It then takes one of three paths: the
 * enable prompt, a no-location display when getLocationContract returns null, or an asynchronous
 * address load followed by binding battery level, accuracy and time. The view found is kept in a
 * field that subclasses read through getInfoWindowView, so their overrides must call
 * super.populate first.
 */
package com.pelrora.mfamily.ui.infowindow.location;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.model.Marker;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.LocationContract;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.infowindow.InfoWindowAdapter;
import com.pelrora.mfamily.ui.views.InfoWindowView;
import com.pelrora.mfamily.utils.address.AddressLoader;

public abstract class LocationInfoWindowAdapter<T> implements InfoWindowAdapter<T> {

    /**
     * Reset on every populate and null until the first call. One adapter instance holds the view
     * of the last window it filled.
     */
    private InfoWindowView infoWindowView;

    public final InfoWindowView getInfoWindowView() {
        return infoWindowView;
    }

    @Override
    public void populate(
            final View view, final T userItem, final Marker marker
    ) {
        // The view must be non-null. The subclasses shown dereference the item in
        // getLocationContract, so a null item fails there.
        Intrinsics.checkParameterIsNotNull(view, "view");
        // A layout without the info_window view leaves it null, and later Intrinsics.throwNpe() checks then fail.
        infoWindowView = (InfoWindowView) view.findViewById(R.id.info_window);
        if (infoWindowView != null) {
            infoWindowView.setButtonText(getTitleResId());
        }
        // The enable prompt shows no location and hides the marker itself
        if (this instanceof EnableLocationInfoWindowAdapter) {
            final InfoWindowView infoWindowView = this.infoWindowView;
            if (infoWindowView != null) {
                infoWindowView.showEnableLocation();
            }
            // Calling showInfoWindow only when the window is already open refreshes its content
            // without opening a closed one.
            if (marker != null && marker.isInfoWindowShown()) {
                marker.showInfoWindow();
            }
            if (marker != null) {
                marker.setVisible(false);
            }
            // Returns before getLocationContract, so this subclass never looks up a location.
            return;
        }
        final LocationContract location = getLocationContract(userItem);
        if (location != null) {
            InfoWindowView infoWindowView2 = this.infoWindowView;
            if (infoWindowView2 == null) {
                Intrinsics.throwNpe();
            }
            final String string = infoWindowView2.getContext().getString(R.string.unknown_address);
            // Loads this location's address into the window's address view, with unknown_address
            // as the fallback text. The callback refreshes the open window when the load finishes
            // or fails.
            final AddressLoader fallback = AddressLoader.fromContract(location).setFallback(string);
            infoWindowView2 = this.infoWindowView;
            if (infoWindowView2 == null) {
                Intrinsics.throwNpe();
            }
            fallback.loadInto(infoWindowView2.getAddressView(), new MarkerInfoWindowCallback(marker));
            if (userItem instanceof UserItem) {
                if (((UserItem) userItem).isOwner()) {
                    final InfoWindowView infoWindowView3 = this.infoWindowView;
                    if (infoWindowView3 == null) {
                        Intrinsics.throwNpe();
                    }
                    Intrinsics.checkExpressionValueIsNotNull(infoWindowView3.getContext(), "infoWindowView!!.context");
                    // The own battery level is read from the sticky battery broadcast
                    final Intent registerReceiver = infoWindowView3.getContext().registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                    int level;
                    if (registerReceiver != null) {
                        level = registerReceiver.getIntExtra("level", -1);
                    } else {
                        level = -1;
                    }
                    int scale;
                    if (registerReceiver != null) {
                        scale = registerReceiver.getIntExtra("scale", 100);
                    } else {
                        scale = 100;
                    }
                    // Converts to a percentage with integer division. For example, level 45 on
                    // scale 50 gives 90, and level 1 on scale 3 gives 33. With no broadcast it
                    // gives -1*100/100 = -1.
                    bindLocation(level * 100 / scale, location.getAccuracy(), location.getCreatedAt());
                }
                else {
                    final UserItem userItem2 = (UserItem) userItem;
                    bindLocation(userItem2.getBatteryLevel(), location.getAccuracy(), location.getCreatedAt());
                }
            }
            else if (userItem instanceof DeviceFullInfo) {
                final DeviceItem deviceItem = ((DeviceFullInfo)userItem).item;
                Intrinsics.checkExpressionValueIsNotNull(deviceItem, "item.item");
                // Devices use the battery value stored on the device item. An item that is neither
                // a user nor a device gets only the address.
                bindLocation(deviceItem.getBattery_level(), location.getAccuracy(), location.getCreatedAt());
            }
        }
        else {
            final InfoWindowView infoWindowView5 = this.infoWindowView;
            if (infoWindowView5 != null) {
                infoWindowView5.showNoLocation();
            }
            if (marker != null && marker.isInfoWindowShown()) {
                marker.showInfoWindow();
            }
        }
    }

    /**
     * Sets battery, accuracy and time in that order. A null window skips all three.
     */
    private final void bindLocation(int batteryLevel, float accuracy, long createdAt) {
        InfoWindowView infoWindowView = this.infoWindowView;
        if (infoWindowView != null) {
            infoWindowView.setBatteryLevel(batteryLevel);
            infoWindowView = this.infoWindowView;
            if (infoWindowView != null) {
                infoWindowView.setAccuracy(accuracy);
                infoWindowView = this.infoWindowView;
                if (infoWindowView != null) {
                    infoWindowView.setTime(createdAt);
                }
            }
        }
    }

    /**
     * Returning null selects the no-location display. This is not called for the enable-location
     * adapter.
     */
    protected abstract LocationContract getLocationContract(final T data);

    @Override
    public final int getLayoutId() {
        // Final, so every location window shares this layout, and it must contain info_window.
        return R.layout.infowindow_location;
    }

    /**
     * Default label id is 0. Subclasses override it with their own button string.
     */
    public int getTitleResId() {
        return 0;
    }

}
