// Stands in for Google Play services places: com.google.android.gms.location.places.ui.PlacePicker. The
// picker screen belongs to Play services, which is not here: the intent names its action, and the
// place is read back from the extras of the result that such a screen returns.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import java.util.ArrayList;
import java.util.List;

public class PlacePicker {
    static final String ACTION = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String EXTRA_PLACE_ID = "place_id";
    public static final String EXTRA_PLACE_NAME = "place_name";
    public static final String EXTRA_PLACE_ADDRESS = "place_address";
    public static final String EXTRA_PLACE_LATITUDE = "place_latitude";
    public static final String EXTRA_PLACE_LONGITUDE = "place_longitude";
    public static final String EXTRA_PLACE_TYPES = "place_types";

    public static class IntentBuilder {
        private LatLngBounds bounds;

        public IntentBuilder setLatLngBounds(LatLngBounds bounds) {
            this.bounds = bounds;
            return this;
        }

        /**
         * Nothing is checked here, while the real builder throws when Play services is missing or
         * needs repair.
         */
        public Intent build(Activity activity) {
            Intent intent = new Intent(ACTION).setPackage("com.google.android.gms");
            if (bounds != null) {
                intent.putExtra("southwest", new double[]{bounds.southwest.latitude, bounds.southwest.longitude});
                intent.putExtra("northeast", new double[]{bounds.northeast.latitude, bounds.northeast.longitude});
            }
            return intent;
        }
    }

    public static Place getPlace(Context context, Intent data) {
        if (data == null || !data.hasExtra(EXTRA_PLACE_LATITUDE)) return null;
        final String id = data.getStringExtra(EXTRA_PLACE_ID);
        final String name = data.getStringExtra(EXTRA_PLACE_NAME);
        final String address = data.getStringExtra(EXTRA_PLACE_ADDRESS);
        final LatLng latLng = new LatLng(data.getDoubleExtra(EXTRA_PLACE_LATITUDE, 0), data.getDoubleExtra(EXTRA_PLACE_LONGITUDE, 0));
        final List<Integer> types = new ArrayList<>();
        int[] typeArray = data.getIntArrayExtra(EXTRA_PLACE_TYPES);
        if (typeArray != null) for (int t : typeArray) types.add(t);
        return new Place() {
            @Override public String getId() { return id; }

            @Override public CharSequence getName() { return name; }

            @Override public CharSequence getAddress() { return address; }

            @Override public LatLng getLatLng() { return latLng; }

            @Override public List<Integer> getPlaceTypes() { return types; }
        };
    }
}
