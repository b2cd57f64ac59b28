/*
 * Map click listener that ignores the clicked coordinates and, on any click on the map, asks the
 * history fragment to refresh its markers.
 */
package com.pelrora.mfamily.ui.fragments.history;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

final class MapClickCallback implements GoogleMap.OnMapClickListener {
	private final LocationHistoryFragment fragment;

	MapClickCallback(LocationHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		fragment.refreshMarkers();
	}
}
