/*
 * Rx action that ignores the emitted value and reloads the fragment's current day.
 */
package com.pelrora.mfamily.ui.fragments.history;

final class RefreshCallback implements rx.functions.Action1 {
	private final LocationHistoryFragment fragment;

	RefreshCallback(LocationHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void call(Object o) {
		fragment.reloadDay();
	}
}
