package com.pelrora.mfamily.ui.fragments.history;

/**
 * Reloads the fragment's current day and ignores the emitted value.
 */
final class RefreshCallback implements rx.c.b_2 {
	private final LocationHistoryFragment fragment;

	RefreshCallback(LocationHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void call(Object o) {
		fragment.reloadDay();
	}
}
