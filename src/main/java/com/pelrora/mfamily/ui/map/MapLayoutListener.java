/*
 * On the map view's first global layout, this listener removes itself, so later layouts don't
 * repeat the work. It then asks the presenter to load dimensions.
 */
package com.pelrora.mfamily.ui.map;

import android.view.ViewTreeObserver;

import com.google.android.gms.maps.MapView;

final class MapLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FamilyMapPresenter presenter;
    final MapView mapView;

    MapLayoutListener(FamilyMapPresenter presenter, MapView mapView) {
        this.presenter = presenter;
        this.mapView = mapView;
    }

    @Override
    public void onGlobalLayout() {
        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        presenter.loadDimensions();
    }

}
