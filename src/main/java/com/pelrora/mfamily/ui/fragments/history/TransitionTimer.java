/*
 * Keeps the last left and joined circle transition times in milliseconds. The left time defaults
 * to the creation moment until a LEFT item arrives.
 */
package com.pelrora.mfamily.ui.fragments.history;

import com.pelrora.mfamily.storage.model.CircleTransitionItem;

final class TransitionTimer {

	final LocationHistoryFragment fragment;
	long leftMillis;
	long joinedMillis;

	TransitionTimer(LocationHistoryFragment fragment) {
		this.fragment = fragment;
		this.leftMillis = System.currentTimeMillis();
	}

	public void recordTransition(CircleTransitionItem item) {
		switch (item.getTransitionType()) {
			case LEFT:
				leftMillis = item.getTime();
				// Assigning to the long field first keeps the product in long arithmetic; for
				// example, a time of 1500 becomes 1,500,000.
				leftMillis *= 1000l;
				break;
			case JOINED:
				joinedMillis = item.getTime();
				joinedMillis *= 1000l;
				break;
		}
	}
}
