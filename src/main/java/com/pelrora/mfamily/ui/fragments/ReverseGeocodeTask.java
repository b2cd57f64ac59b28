/*
 * Resolves the address shown on the check-in screen. It first clears fragment.address and shows
 * the loading text. It then looks up the first LatLng through locationRepository on a worker
 * thread, and finally shows the result. fragment.address stays null unless a non-empty address
 * arrives, which separates a real result from the unknown-address fallback.
 */
package com.pelrora.mfamily.ui.fragments;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.model.LatLng;

final class ReverseGeocodeTask extends AsyncTask<LatLng, Void, String> {

    final CheckInFragment fragment;

    ReverseGeocodeTask(CheckInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The address is reset even when the fragment is detached, so a stale address never
        // survives a new lookup.
        fragment.address = null;
        if (fragment.isAdded()) fragment.addressView.setText(fragment.getString(R.string.loading));
    }

    @Override
    protected String doInBackground(LatLng... params) {
        // The lookup runs whether or not the fragment is still attached.
        return fragment.locationRepository.getAddress(params[0].latitude, params[0].longitude);
    }

    @Override
    protected void onPostExecute(String address) {
        super.onPostExecute(address);
        if (fragment.isAdded()) {
            if (!TextUtils.isEmpty(address)) {
                fragment.addressView.setText(address);
                fragment.address = address;
            } else {
                fragment.addressView.setText(R.string.unknown_address);
            }
        }
    }
}
