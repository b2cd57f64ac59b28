package com.pelrora.mfamily.ui.fragments.history;

import android.view.View;

import com.github.johnpersano.supertoasts.SuperToast;

/**
 * Reloads the location history fragment whenever a() is invoked. The view is unused.
 */
final class ToastActionListener implements l {
	private final LocationHistoryFragment fragment;

	ToastActionListener(LocationHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(View view) {
		fragment.reload();
	}
}
