/*
 * Address-load callback that refreshes a marker's info window once the address arrives or proves
 * unavailable. Both outcomes take the same path. A null marker or a closed window is left alone.
 */
package com.pelrora.mfamily.ui.infowindow.location;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.maps.model.Marker;
import com.pelrora.mfamily.utils.address.AddressCallback;

public final class MarkerInfoWindowCallback extends AddressCallback {

    final Marker marker;

    MarkerInfoWindowCallback(Marker marker) {
        this.marker = marker;
    }

    @Override
    public final void onAddressLoaded(String address) {
        // A null address throws here, before any refresh.
        Intrinsics.checkParameterIsNotNull(address, "address");
        showMarkerInfoWindowIfShown();
    }

    @Override
    public final void onAddressUnavailable() {
        showMarkerInfoWindowIfShown();
    }

    // Re-showing an open info window redraws it with the loaded address
    private void showMarkerInfoWindowIfShown() {
        if (marker != null && marker.isInfoWindowShown()) {
            marker.showInfoWindow();
        }
    }
}
