/*
 * Shown-case runnable, the same as the retry one. With user and location present it opens the user
 * in default map mode, passing scrollToCenter only when no shared circle was found.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.ui.fragments.MapMode;

final class UserCardShowRunnable implements Runnable {
	final UserLocationCallback callback;

	UserCardShowRunnable(UserLocationCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		if (callback.user != null && callback.location != null) {
			callback.owner.showUserFragment(callback.user, MapMode.DEFAULT, callback.autoOpen && (callback.circleId == Long.MIN_VALUE));
		}
	}
}
