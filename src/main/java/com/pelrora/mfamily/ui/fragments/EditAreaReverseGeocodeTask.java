/*
 * Reverse-geocodes a point for the area editor. The loading text is shown first. The address for
 * the first LatLng is then looked up off the main thread. Finally lastKnownPlaceName and
 * locationNameEdit are set to the found name or a fallback. The SelectableItem result carries the
 * name, and its selected flag records whether the network was available.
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

final class EditAreaReverseGeocodeTask
        extends AsyncTask<LatLng, Void, SelectableItem> {

    final EditAreaPlaceFragment fragment;

    EditAreaReverseGeocodeTask(EditAreaPlaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.lastKnownPlaceName = fragment.getString(R.string.loading);
        fragment.locationNameEdit.setText(fragment.lastKnownPlaceName);
    }

    @Override
    protected SelectableItem doInBackground(LatLng... params) {
        // When offline, the lookup is skipped. A null name with selected false lets onPostExecute
        // tell an offline result apart from an address that was not found.
        if (!NetworkUtils.ensureConnected(fragment.activity)) {
            return new SelectableItem(null, false);
        }

        // Only params[0] is read, and any further points are ignored.
        return new SelectableItem(fragment.locationService
                .getAddress
                        (params[0].latitude, params[0].longitude),
                true);
    }

    @Override
    protected void onPostExecute(SelectableItem result) {
        super.onPostExecute(result);
        // If the fragment was detached while the lookup ran, the view and strings are not touched.
        if (!fragment.isAdded()) return;

        // There are three outcomes. Offline gives the no-internet warning and the unknown-address
        // text. An empty name while online gives the unknown-address text and the couldn't-find
        // warning. Any other name is used as it is.
        if (!result.selected) {
            SnackbarHelper.showMessage(fragment.getActivity(),
                    fragment.getString(R.string.no_internet_connection),
                    2500,
                    NoticeType.WARNING);

            fragment.lastKnownPlaceName = fragment.getString(R.string.unknown_address);
        } else if (!TextUtils.isEmpty(result.name)) {
            fragment.lastKnownPlaceName = result.name;
        } else {
            fragment.lastKnownPlaceName = fragment.getString(R.string.unknown_address);
            SnackbarHelper.showMessage(fragment.activity,
                    fragment.getString(R.string.couldnt_find_address),
                    2500,
                    NoticeType.WARNING);
        }

        // The field is set in every branch, so the edit box always ends up with the final text.
        fragment.locationNameEdit.setText(fragment.lastKnownPlaceName);
    }
}
