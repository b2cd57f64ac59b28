/*
 * Hidden-case runnable for UserLocationCallback. It opens the user in default map mode when both
 * user and location are known, and does nothing otherwise.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.ui.fragments.MapMode;

final class UserCardShowRetryRunnable implements Runnable {
	final UserLocationCallback callback;

	UserCardShowRetryRunnable(UserLocationCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		if (callback.user != null && callback.location != null) {
			// With autoOpen true, scrollToCenter is just whether the user shares no circle; only
			// then does the premium check apply.
			callback.owner.showUserFragment(callback.user, MapMode.DEFAULT, callback.autoOpen && (callback.circleId == Long.MIN_VALUE));
		}
	}
}
