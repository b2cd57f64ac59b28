/*
 * Rx action that ignores the emitted value and refreshes the list row at the position fixed when
 * the callback was created.
 */
package com.pelrora.mfamily.ui.fragments.history;

final class ItemSelectCallback implements rx.functions.Action1 {
	private final LocationHistoryFragment fragment;
	private final int position;

	ItemSelectCallback(
			LocationHistoryFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void call(Object o) {
		fragment.refreshListItem(position);
	}
}
