// Stands in for Google Play services maps: com.google.android.gms.maps.SupportMapFragment, a fragment whose
// view is the stand-in MapView.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private MapView mapView;

    private MapView mapView() {
        if (mapView == null) {
            mapView = new MapView(requireActivity());
        }
        return mapView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView view = mapView();
        view.onCreate(savedInstanceState);
        return view;
    }

    /** Calls back on the main thread with the map once the fragment is attached. */
    public void getMapAsync(OnMapReadyCallback callback) {
        // Throws here if the fragment is not attached; the real fragment keeps the callback for
        // later.
        mapView().getMapAsync(callback);
    }
}
