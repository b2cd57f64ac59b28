/*
 * Builds the custom info window for every marker from one view that is inflated once and reused.
 * getInfoWindow chooses a quick-action, area or user-location layout, fills it, and gets addresses
 * either from the item's stored address or from an AddressLookupTask. lastLocation stores the last
 * rendered location so repeated calls for it skip the refill and the lookup. Because getInfoWindow
 * always returns a view, getInfoContents is not used.
 */
package com.pelrora.mfamily.ui.map;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.ui.map_components.AreaOverlay;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DateUtils;
import com.pelrora.mfamily.utils.DeviceUtils;

final class MarkerInfoAdapter2 implements GoogleMap.InfoWindowAdapter {
    final MapPanel panel;
    /**
     * Reused on every call, so visibility and padding set for one marker type persist until a
     * later branch resets them.
     */
    private View infoView;
    /**
     * Last rendered model
     */
    private LocationItem lastLocation;


    public MarkerInfoAdapter2(MapPanel mapPanel, Context context) {
        panel = mapPanel;
        // Inflated with no parent, so the layout gets no parent layout params.
        infoView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.custom_map_infoview, null);
    }

    /***********
     *
     *
     * Called every time when marker is clicked
     *
     *
     ************/
    @Override
    public final View getInfoWindow(Marker marker) {
        View locationLayout = infoView.findViewById(R.id.location_layout);
        View areaLayout = infoView.findViewById(R.id.area_layout);

        TextView koordinati = (TextView) infoView.findViewById(R.id.primary_address);
        TextView secondaryAddress = (TextView) infoView.findViewById(R.id.secondary_address);

        View timeLayout = infoView.findViewById(R.id.time_layout);
        TextView time = (TextView) infoView.findViewById(R.id.time);

        View accuracyLayout = infoView.findViewById(R.id.accuracy_layout);
        TextView accuracy = (TextView) infoView.findViewById(R.id.accuracy);

        View arrow = infoView.findViewById(R.id.arrow);

        TextView areaName = (TextView) infoView.findViewById(R.id.area_name);
        TextView areaAddress = (TextView) infoView.findViewById(R.id.area_address);

        // A quick-action marker shows only the primary address line.
        if (marker.equals(panel.getQuickActionsMarker())) {
            locationLayout.setVisibility(View.VISIBLE);
            areaLayout.setVisibility(View.GONE);
            secondaryAddress.setVisibility(View.GONE);

            timeLayout.setVisibility(View.GONE);
            accuracyLayout.setVisibility(View.GONE);

            arrow.setVisibility(View.GONE);
        } else if (panel.isAreaMarker(marker)) {
            locationLayout.setVisibility(View.GONE);
            areaLayout.setVisibility(View.VISIBLE);
            koordinati.setPadding(0, 0, 0, 0);
            // The area branch gives secondaryAddress 15 dp of bottom padding; the user-location
            // branch sets it back to 0.
            secondaryAddress.setPadding(0, 0, 0, DeviceUtils.dpToPx(panel.getMainActivity(), 15));

            timeLayout.setVisibility(View.GONE);
            accuracyLayout.setVisibility(View.GONE);

            arrow.setVisibility(View.VISIBLE);
        } else {
            locationLayout.setVisibility(View.VISIBLE);
            areaLayout.setVisibility(View.GONE);
            koordinati.setPadding(0, 0, 0, 0);
            secondaryAddress.setPadding(0, 0, 0, 0);

            timeLayout.setVisibility(View.VISIBLE);
            accuracyLayout.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.GONE);
        }

        if (marker.equals(panel.getQuickActionsMarker())) {
            double lat = panel.getQuickActionsMarker().getPosition().latitude;
            double lng = panel.getQuickActionsMarker().getPosition().longitude;
            // Coordinates are compared exactly, so any change in position starts a new lookup. The
            // new item holds only coordinates, so its address is empty and loadAddress always
            // starts a task, which sets the place name instead of saving.
            if (lastLocation == null || !(lastLocation.getLatitude() == lat
                    && lastLocation.getLongitude() == lng)) {
                // Clears the place name until the lookup for the new position returns.
                panel.setPlaceName(null);
                lastLocation = new LocationItem();
                lastLocation.setLatitude(lat);
                lastLocation.setLongitude(lng);
                loadAddress(marker, koordinati, lastLocation, true);
            }
        } else {
            AreaOverlay areaOverlay = panel.findAreaOverlay(marker);
            if (areaOverlay != null) {
                areaName.setText(areaOverlay.area.getName());
                areaAddress.setText(areaOverlay.area.getAddress());
                lastLocation = null;
            } else if (panel.userMarker != null) {
                LocationItem location = panel.userMarker.getLocation();
                // True when equals reports a difference, including when lastLocation is null; when
                // false, the view keeps the time, accuracy and address texts from the last render.
                boolean changedModel = !location.equals(lastLocation);
                lastLocation = location;
                if (changedModel) {
                    time
                            .setText(DateUtils.timeAgo(panel
                                    .getMainActivity(), AppPreferences.getCurrentTimeSeconds(), location
                                    .getTimestamp()));

                    // Accuracy values of 0 or less hide the accuracy text.
                    accuracy.setVisibility(location.getAccuracy() > 0
                            ? View.VISIBLE : View.GONE);
                    if (location.getAccuracy() > 0) {
                        accuracy.setText(AppUtils.getFormattedString(
                                R.string.accuracy_format,
                                new Object[]{AppUtils.formatDistance(location
                                        .getAccuracy(), panel.getMainActivity())}));
                    }

                    // If the location lies in a known area, the area name takes the primary line
                    // and the looked-up address goes to the secondary line; otherwise the address
                    // takes the primary line.
                    String addressString = panel.getAreaController().findAreaNameAt(location);
                    if (addressString != null) {
                        koordinati.setText(addressString);

                        secondaryAddress.setVisibility(View.VISIBLE);
                        loadAddress(marker, secondaryAddress, location, false);
                    } else {
                        secondaryAddress.setVisibility(View.GONE);
                        loadAddress(marker, koordinati, location, false);
                    }
                }
            }
        }
        return infoView;
    }

    @Override
    public final View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Resolves address for given location model
     */
    private void loadAddress(Marker marker, TextView tv, LocationItem locationItem, boolean fromPanel) {
        // A stored address is shown at once. The task writes its result back onto the item, so
        // later calls for the same item skip the lookup.
        String address = locationItem.getAddress();
        if (TextUtils.isEmpty(address)) {
            new AddressLookupTask(panel, locationItem, marker, tv, fromPanel).execute();
        } else {
            tv.setText(address);
        }
    }
}
