package com.pelrora.mfamily.ui.fragments.history;

import android.os.Parcelable;
import android.view.View;

import com.github.johnpersano.supertoasts.SuperToast;

/**
 * Reloads the location history fragment whenever the toast button is clicked. The view is unused.
 */
final class ToastActionListener implements SuperToast.OnClickListener {
	private final LocationHistoryFragment fragment;

	ToastActionListener(LocationHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view, Parcelable token) {
		fragment.reload();
	}
}
