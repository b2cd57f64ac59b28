/*
 * Holds a check-in notification's user, stored location and check-in id while the main panel
 * selects a circle. On either visibility event it posts a task built from the same values to the
 * front of the router's main-looper queue. The shown and hidden events use different task classes.
 * The user and location may be null.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.UserItem;

final class CheckInCallback implements FragmentVisibilityListener {
	final IntentRouter owner;

	final UserItem user;
	final LocationItem location;
	final long checkInId;

	CheckInCallback(IntentRouter owner, UserItem user, LocationItem location, long checkInId) {
		this.owner = owner;
		this.user = user;
		this.location = location;
		this.checkInId = checkInId;
	}

	@Override
	public final void onShown() {
		owner.handler.postAtFrontOfQueue(new CheckInNotifyTask(this, user, location, checkInId));
	}

	@Override
	public final void onHidden() {
		owner.handler.postAtFrontOfQueue(new CheckInNotifyTaskAlt(this, user, location, checkInId));
	}
}
