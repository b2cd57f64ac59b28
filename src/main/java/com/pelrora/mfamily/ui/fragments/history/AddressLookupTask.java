/*
 * Reverse-geocodes one history item on a background thread. The target view shows a loading text
 * first and then the fetched address, which is also saved on the item so later openings skip the
 * lookup. If the map info window is still open, it is re-shown so it picks up the new text.
 */
package com.pelrora.mfamily.ui.fragments.history;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.model.Marker;
import com.pelrora.mfamily.utils.model.LocationHistoryItem;

final class AddressLookupTask extends AsyncTask<Void, Void, String> {
	final LocationHistoryFragment fragment;
	TextView addressView;
	Marker marker;
	LocationHistoryItem item;

	AddressLookupTask(LocationHistoryFragment fragment,
	                          LocationHistoryItem item,
	                          Marker marker, TextView addressView) {
		this.fragment = fragment;
		this.addressView = addressView;
		this.marker = marker;
		this.item = item;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		addressView.setText(fragment.context.getString(R.string.loading));
	}

	@Override
	protected String doInBackground(Void[] params) {
		return fragment.locationService.getAddress(item.getLatitude(), item.getLongitude());
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The fragment may have been detached while the lookup ran; in that case every result is
		// dropped.
		if (fragment.isAdded()) {
			if (!TextUtils.isEmpty(result)) {
				addressView.setText(result);
				item.setAddress(result);
				fragment.getAdapter().notifyDataSetChanged();
			} else {
				// An empty result is stored as the unknown-address text, so the item is not looked
				// up again.
				item.setAddress(fragment.getString(R.string.unknown_address));
				addressView.setText(R.string.unknown_address);
			}
			if (marker.isInfoWindowShown()) {
				marker.showInfoWindow();
			}
		}
	}
}
