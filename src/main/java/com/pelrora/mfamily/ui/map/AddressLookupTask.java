/*
 * Looks up and shows the street address for one location in a marker's info window. onPreExecute
 * puts a loading text in the target TextView, doInBackground asks the panel's location controller
 * for an address at the item's latitude and longitude, and onPostExecute shows the result and
 * stores it on the item. A user location's address is then saved through the database thread,
 * while a quick-action lookup only sets the panel's place name.
 */
package com.pelrora.mfamily.ui.map;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.model.Marker;
import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.storage.model.LocationItem;

import java.util.Collections;

final class AddressLookupTask extends AsyncTask {

    /**
     * TextView which contains marker address
     */
    TextView tv;

    Marker marker;

    /**
     * Model which contain latitude and longitude
     */
    LocationItem markerInfoModel;
    boolean fromPanel;
    final MapPanel panel;

    @Override
    protected final void onPostExecute(Object obj) {
        // The cast holds because doInBackground returns a String; the class uses a raw AsyncTask,
        // so the result arrives as Object.
        String str = (String) obj;
        super.onPostExecute(str);
        // A null or empty result shows the unknown-address text and leaves the item's address
        // empty, so the next loadAddress call for this item starts another lookup.
        if (!TextUtils.isEmpty(str)) {
            tv.setText(str);
            markerInfoModel.setAddress(str);
            if (!fromPanel) {
                DatabaseThread db = DatabaseThread.INSTANCE;
                // The save runs on the database thread so storage work stays off the UI thread,
                // with the updated item wrapped as a one-element list.
                db.post(() -> panel.getLocationController().saveAndNotify(
                        Collections.singletonList(markerInfoModel), true, true, true, null));
            } else {
                panel.setPlaceName(str);
            }

        } else {
            tv.setText(R.string.unknown_address);
        }
        // Google Maps draws an info window as a snapshot of the view, so a window that is already
        // open must be shown again to display the new text.
        if (marker.isInfoWindowShown()) {
            marker.showInfoWindow();
        }
    }

    public AddressLookupTask(MapPanel mapPanel, LocationItem location, Marker marker1, TextView textView, boolean fromPanel1) {
        super();
        panel = mapPanel;
        tv = textView;
        marker = marker1;
        markerInfoModel = location;
        fromPanel = fromPanel1;
    }

    /***********
     *
     *
     * Called before the execution
     *
     *
     ************/
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        tv.setText(panel.getMainActivity().getString(R.string.loading));
    }

    /***********
     *
     *
     * Called in background thread
     *
     *
     ************/
    @Override
    protected String doInBackground(Object[] params) {
        return panel.getLocationController().getAddress(markerInfoModel.getLatitude(), markerInfoModel.getLongitude());
    }
}
