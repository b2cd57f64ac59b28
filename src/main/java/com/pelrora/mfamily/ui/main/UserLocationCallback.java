/*
 * Holds what openUserFlow gathered (the user, last location, shared circle id and optional extras)
 * while the main panel selects a circle. Either visibility event posts a runnable to the front of
 * the router's handler queue, and that runnable opens the user's map screen.
 */
package com.pelrora.mfamily.ui.main;

import android.os.Bundle;

import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.UserItem;

final class UserLocationCallback implements FragmentVisibilityListener {
	final IntentRouter owner;

	final UserItem user;
	final LocationItem location;
	final boolean autoOpen;
	/**
	 * Long.MIN_VALUE when no shared circle was found.
	 */
	final long circleId;
	/**
	 * Extra arguments, such as the schedule or georeminder flags built by the alert cases; null
	 * for plain user opens.
	 */
	final Bundle bundle;

	UserLocationCallback(IntentRouter caller, UserItem user, LocationItem location, long circleId, Bundle bundle) {
		this.owner = caller;
		this.user = user;
		this.location = location;
		// always true
		this.autoOpen = true;
		this.circleId = circleId;
		this.bundle = bundle;
	}

	@Override
	public final void onShown() {
		owner.handler.postAtFrontOfQueue(new UserCardShowRunnable(this));
	}

	@Override
	public final void onHidden() {
		owner.handler.postAtFrontOfQueue(new UserCardShowRetryRunnable(this));
	}
}
