/*
 * Builds the custom info window for location history pins. One layout is inflated up front and
 * refilled on each getInfoWindow call for the marker being opened: time, accuracy, place name or
 * address, and note. A missing address is fetched through AddressLookupTask, which writes it back
 * into the history item.
 */
package com.pelrora.mfamily.ui.fragments.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.pelrora.mfamily.ui.map_components.HistoryPin;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DateUtils;
import com.pelrora.mfamily.utils.model.LocationHistoryItem;

final class PinInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
	final LocationHistoryFragment fragment;
	private View infoView;

	PinInfoWindowAdapter(LocationHistoryFragment fragment,
	                     Context context) {
		this.fragment = fragment;
		LayoutInflater layoutInflater =
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated once with no parent and reused for every marker, so each field
		// must be set or hidden on every call.
		infoView = layoutInflater.inflate(R.layout.history_pin_infoview, null);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		TextView primaryAddressTV = (TextView) infoView.findViewById(R.id.primary_address);
		TextView secondaryAddressTV = (TextView) infoView.findViewById(R.id.secondary_address);
		TextView timeTV = (TextView) infoView.findViewById(R.id.time);
		TextView accuracyTV = (TextView) infoView.findViewById(R.id.accuracy);
		View commentsLayout = infoView.findViewById(R.id.comments_layout);
		TextView commentsCount = (TextView) infoView.findViewById(R.id.comments_count);

		HistoryPin pin = fragment.findMarkerFor(marker);
		// For a marker with no matching history pin, the view is returned unchanged, still holding
		// the previous marker's contents.
		if (pin != null) {
			LocationHistoryItem item = pin.getLocationHistoryItem();
			int startTime = item.getStartTime();
			int endTime = item.getEndTime();
			String formattedTime;
			// If either the start or the end time is zero, a single time is formatted from the
			// source id instead of a range.
			if (startTime == 0 || endTime == 0) {
				formattedTime = DateUtils.formatTime(item.getSourceId());
			} else {
				formattedTime = DateUtils.formatTimeRange(
						startTime, endTime);
			}
			timeTV.setText(formattedTime);

			accuracyTV.setText(AppUtils.getFormattedString(R.string.accuracy_format,
			                                               AppUtils.formatDistance(
			                                                       item.getAccuracy(), accuracyTV.getContext())));
			String placeName = item.getPlaceName();
			// With a place name, the name takes the primary line and the address moves to the
			// secondary one. Without a place name, the address takes the primary line and the
			// secondary line is hidden.
			if (placeName != null) {
				primaryAddressTV.setText(placeName);
				secondaryAddressTV.setVisibility(View.VISIBLE);
				showAddress(marker, secondaryAddressTV, item);
			} else {
				secondaryAddressTV.setVisibility(View.GONE);
				showAddress(marker, primaryAddressTV, item);
			}

			String note = item.getNote();
			if (TextUtils.isEmpty(note)) {
				commentsLayout.setVisibility(View.GONE);
			} else {
				commentsLayout.setVisibility(View.VISIBLE);
				commentsCount.setText(note);
			}
		}

		return infoView;
	}

	private void showAddress(
			Marker marker, TextView addressTV, LocationHistoryItem item) {
		String address = item.getAddress();
		// Only an empty address starts a lookup. The task stores its result, including the
		// unknown-address text, so the next opening reads it directly.
		if (TextUtils.isEmpty(address)) {
			new AddressLookupTask(fragment, item, marker, addressTV).execute();
		} else {
			addressTV.setText(address);
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}
}
