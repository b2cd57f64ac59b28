/*
 * Background task that turns one coordinate into a place name for the quick alert fragment. Before
 * the work it puts a loading text in the name field. In the background it looks up the address
 * only when connected, and packs the result into a SelectableItem whose flag says whether the
 * lookup ran. Afterwards it writes the name, or a fallback text, to both the fragment's field and
 * the input.
 */
package com.pelrora.mfamily.ui.fragments;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.model.LatLng;
import com.pelrora.mfamily.ui.circles.SelectableItem;
import com.pelrora.mfamily.utils.NetworkUtils;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

final class ReverseGeocodeTask2 extends AsyncTask {
    final QuickAlertFragment fragment;

    protected final Object doInBackground(Object... aobj) {
        // Only the first coordinate is used, so the argument array must hold at least one.
        LatLng latlng = ((LatLng[]) aobj)[0];
        if (!NetworkUtils.ensureConnected(fragment.activity)) {
            return new SelectableItem(null, false);
        }
        return new SelectableItem(fragment.placesService.getAddress(latlng.latitude, latlng.longitude), true);
    }

    protected final void onPostExecute(Object aobj) {
        SelectableItem selectableitem = (SelectableItem) aobj;
        super.onPostExecute(selectableitem);
        if (fragment.isAdded()) {
            // A false flag means there was no connection, so the no-internet warning is shown; a
            // blank name from a lookup that did run gets its own warning.
            if (!selectableitem.selected) {
                SnackbarHelper.showMessage(fragment.getActivity(), fragment.getString(R.string.no_internet_connection), 2500, NoticeType.WARNING);
                fragment.lastKnownPlaceName = fragment.getString(R.string.unknown_address);
            } else if (!TextUtils.isEmpty(selectableitem.name))
                fragment.lastKnownPlaceName = selectableitem.name;
            else {
                fragment.lastKnownPlaceName = fragment.getString(R.string.unknown_address);
                SnackbarHelper.showMessage(fragment.activity, fragment.getString(R.string.couldnt_find_address), 2500, NoticeType.WARNING);
            }
            fragment.locationNameInput.setText(fragment.lastKnownPlaceName);
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        fragment.lastKnownPlaceName = fragment.getString(R.string.loading);
        fragment.locationNameInput.setText(fragment.lastKnownPlaceName);
    }

    private ReverseGeocodeTask2(QuickAlertFragment quickAlertFragment) {
        fragment = quickAlertFragment;
    }

    ReverseGeocodeTask2(QuickAlertFragment quickAlertFragment, byte b) {
        this(quickAlertFragment);
    }
}
