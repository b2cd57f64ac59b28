/*
 * Receives map taps, marker taps, camera changes and info window taps for one FamilyMapPresenter
 * and forwards each to it; it tracks the last zoom so only real zoom changes reach the presenter.
 */
package com.pelrora.mfamily.ui.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.pelrora.mfamily.ui.map_components.MapItem;

final class MapEventListener implements GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnCameraChangeListener,
        GoogleMap.OnInfoWindowClickListener {

    final FamilyMapPresenter presenter;
    private float lastZoom;

    MapEventListener(FamilyMapPresenter presenter) {
        this.presenter = presenter;
        this.lastZoom = -1;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        presenter.onHidden();
    }

    /**
     * AreaMapController gets the marker first; otherwise the item is selected with the selection
     * callback. Returning true in every case stops the map's default centering and info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (presenter.handleMarkerClick(marker)) {
            return true;
        }
        MapItem<?> component = presenter.findComponent(marker);
        if (component != null) {
            presenter.selectComponent(component, true, true);
        }
        return true;
    }

    /**
     * Stores the new zoom in the presenter only while a selected item is shown with neither
     * fit-all mode nor the panel active.
     */
    @Override
    public void onCameraChange(CameraPosition position) {
        if (lastZoom != position.zoom) {
            lastZoom = position.zoom;
            if (!presenter.showingAllMarkers && !presenter.isFloatingWindowVisible()) {
                presenter.zoomLevel = position.zoom;
            }
        }
    }

    /**
     * Defers the action by 300 ms on the presenter's handler, which must already exist.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        presenter.handler.postDelayed(new InfoWindowClickTask(this, marker), 300L);
    }
}
