/*
 * Base for screens drawn over the map held by MainActivity. When loading ends the map is cleared,
 * and each toolbar update runs onMapPrepare, picks the map type and then calls onMapStateUpdated.
 * The type comes from the stored MAP_MODE preference when isSavedMapModeEnabled is true and is
 * normal otherwise, but once the user has changed it through the switcher or setMapTypeNormal it
 * is left alone. That mapTypeChanged flag is written to saved state and read back in
 * onActivityCreated, so it outlasts recreation of the fragment.
 */
package com.pelrora.mfamily.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.ui.main.MainActivity;

public abstract class FragmentWithMap extends MvpCompatTitleFragment implements View.OnClickListener {

    protected ImageView mapTypeSwitcher;

    private boolean mapTypeChanged = false;

    @Override
    public void onLoadEnd() {
        super.onLoadEnd();
        // Skipped when the fragment is detached or the map is not available yet.
        if (isAdded() && getGoogleMap() != null) {
            getGoogleMap().clear();
            onMapCleared();
        }
    }

    @Override
    public void updateToolbar() {
        super.updateToolbar();
        if (!isAdded() || getGoogleMap() == null) {
            return;
        }
        onMapPrepare();
        if (!mapTypeChanged) {
            if (isSavedMapModeEnabled()) {
                // Stored modes 0, 1 and 2 select normal, satellite and hybrid; any other value
                // leaves the current type as it is, and a missing preference reads as 0.
                switch (AppPreferences.getInt("MAP_MODE", 0)) {
                    case 0:
                        getGoogleMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        break;
                    case 1:
                        getGoogleMap().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        break;
                    case 2:
                        getGoogleMap().setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        break;
                }
            } else {
                getGoogleMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        }
        onMapStateUpdated();
    }

    /**
     * Both accessors cast the host activity to MainActivity, so any other host makes them throw
     * ClassCastException.
     */
    public final MapView getMapView() {
        return ((MainActivity) activity).getMapView();
    }

    public final GoogleMap getGoogleMap() {
        return ((MainActivity) activity).getGoogleMap();
    }

    public final void setMapTypeNormal() {
        if (getGoogleMap().getMapType() != GoogleMap.MAP_TYPE_NORMAL) {
            getGoogleMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
        mapTypeChanged = true;
    }

    /**
     * Shows the switcher only while the map is normal, with the earth icon that offers the switch
     * to hybrid.
     */
    public final void showMapTypeSwitcher() {
        if (mapTypeSwitcher != null
                && mapTypeSwitcher.getVisibility() == View.GONE
                && getGoogleMap().getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
            mapTypeSwitcher.setVisibility(View.VISIBLE);
            mapTypeSwitcher.setImageResource(R.drawable.earth);
        }
    }

    public final void hideMapTypeSwitcher() {
        if (mapTypeSwitcher != null && mapTypeSwitcher.getVisibility() == View.VISIBLE) {
            mapTypeSwitcher.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (mapTypeSwitcher == null) {
            return;
        }

        // The switcher toggles between hybrid and normal: from hybrid it goes normal, and from any
        // other type, satellite included, it goes hybrid; both paths mark the type as
        // user-changed. The icon then shows the type a further click would pick.
        if (v.getId() == R.id.map_type_switcher) {
            if (getGoogleMap().getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                setMapTypeNormal();
            } else {
                if (getGoogleMap().getMapType() != GoogleMap.MAP_TYPE_HYBRID) {
                    getGoogleMap().setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                mapTypeChanged = true;
            }


            if (getGoogleMap().getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                mapTypeSwitcher.setImageResource(R.drawable.type_switcher_map);
            } else {
                mapTypeSwitcher.setImageResource(R.drawable.earth);
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putBoolean("WAS_MAP_TYPE_CHANGED", mapTypeChanged);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            mapTypeChanged = savedInstanceState.getBoolean("WAS_MAP_TYPE_CHANGED");
        }
    }

    protected void onMapStateUpdated() {
    }

    protected void onMapCleared() {
    }

    protected abstract void onMapPrepare();

    protected boolean isSavedMapModeEnabled() {
        return false;
    }
}
