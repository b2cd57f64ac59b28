/*
 * Resolves a map coordinate to a street address off the main thread and shows it in a location
 * reminder fragment's address field. onPreExecute shows a loading text, doInBackground checks
 * connectivity and asks the fragment's location controller for the address, and onPostExecute
 * picks what to display.
 */
package com.pelrora.mfamily.ui.fragments.todolist;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.model.LatLng;
import com.pelrora.mfamily.MFamilyApplication;
import com.pelrora.mfamily.ui.model.AddressResult;
import com.pelrora.mfamily.utils.AppUiUtilsKt;
import com.pelrora.mfamily.utils.NetworkUtils;

final class AddressLookupTask extends AsyncTask<LatLng, Void, AddressResult> {
    final LocationReminderFragment fragment;

    public AddressLookupTask(LocationReminderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final AddressResult doInBackground(LatLng... params) {
        if (!NetworkUtils.ensureConnected(fragment.getContext())) {
            // A false success flag makes onPostExecute report a missing connection rather than an
            // unfound address.
            return new AddressResult(null, false);
        }
        // Only params[0] is read; any further coordinates are ignored.
        return new AddressResult(fragment.getLocationController()
                .getAddress(params[0].latitude, params[0].longitude), true);
    }

    @Override
    public final void onPostExecute(AddressResult result) {
        super.onPostExecute(result);
        // The fragment may have been detached while the lookup ran, so views and resources are
        // touched only while it is added.
        if (fragment.isAdded()) {
            if (!result.success) {
                AppUiUtilsKt.showWarning(fragment, R.string.no_internet_connection);
                fragment.setPlaceName(fragment.getString(R.string.unknown_address));
            } else if (!TextUtils.isEmpty(result.address)) {
                fragment.setPlaceName(result.address);
            } else {
                fragment.setPlaceName(fragment.getString(R.string.unknown_address));
                AppUiUtilsKt.showWarning(fragment, R.string.couldnt_find_address);
            }
            // The field is filled from the stored place name, so it shows whatever the chosen
            // branch just stored.
            fragment.getAddressEditText()
                    .setText(fragment.getPlaceName());
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The string comes from the application instance, so the place name is set even when the
        // fragment is not attached.
        fragment.setPlaceName(MFamilyApplication.getInstance().getString(R.string.loading));
        if (fragment.isAdded()) {
            fragment.getAddressEditText().setText(fragment.getString(R.string.loading));
        }
    }
}
