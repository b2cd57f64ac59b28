/*
 * Shows the address of one coordinate in a TextView, using a static cache keyed by LatLng that is
 * read and written only in the UI-thread callbacks. On a cache hit, onPreExecute shows the address
 * and cancels the task, so onPostExecute is not reached. Otherwise a loading string is shown while
 * doInBackground asks the location controller for the address. onPostExecute then caches the
 * result, shows it, and refreshes the marker's open info window.
 */
package com.pelrora.mfamily.utils.location;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.pelrora.mfamily.chat.ControllersProvider;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * An AsyncTask subclass that populates a TextView with the address at a given latitude/longitude.
 */
public final class AddressLookupTask extends AsyncTask {

    private final WeakReference<TextView> viewRef;

    private final WeakReference<Marker> markerRef;

    private final LatLng latLng;

    /**
     * Unbounded and shared by every task. A null result is stored but reads back as a miss, so
     * that coordinate is looked up again next time.
     */
    private static final HashMap<LatLng, String> addressCache = new HashMap<>();

    public AddressLookupTask(LatLng latLng, TextView view, Marker marker) {
        this.viewRef = new WeakReference(view);
        this.markerRef = new WeakReference(marker);
        this.latLng = latLng;
    }

    @Override
    protected final void onPreExecute() {
        TextView view = this.viewRef.get();
        String cached = addressCache.get(this.latLng);
        if (cached != null) {
            if (view != null) {
                view.setText(cached);
            }
            cancel(false);
        } else {
            if (view != null) {
                view.setText(view.getResources().getString(R.string.loading));
            }
        }
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return ControllersProvider.getInstance().getLocationController().getAddress(this.latLng.latitude, this.latLng.longitude);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String str = (String) obj;
        super.onPostExecute(str);
        TextView view = this.viewRef.get();
        // The result is cached before the view check, so it is kept even when the view has already
        // been collected.
        addressCache.put(this.latLng, str);
        if (view != null) {
            if (TextUtils.isEmpty(str)) {
                view.setText(R.string.unknown_address);
            } else {
                view.setText(str);
            }
            Marker marker = this.markerRef.get();
            // Calling showInfoWindow on an open window redraws it with the new text; a closed
            // window stays closed.
            if (marker != null && marker.isInfoWindowShown()) {
                marker.showInfoWindow();
            }
        }
    }
}
