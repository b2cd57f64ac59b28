/*
 * Holds the user, stored check-in, comment id and circle id gathered for a new check-in comment.
 * Whichever visibility event the panel reports, a runnable goes to the front of the router's
 * handler queue. Both runnables mark the comment notification read and open the user.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.UserItem;

final class CheckInCommentCallback implements FragmentVisibilityListener {
	final IntentRouter owner;

	final UserItem user;
	final LocationItem location;
	final long commentId;
	/**
	 * Long.MIN_VALUE when the user shares no circle; the runnables then pass scrollToCenter as
	 * true.
	 */
	final long circleId;

	CheckInCommentCallback(IntentRouter owner, UserItem user, LocationItem location, long commentId, long circleId) {
		this.owner = owner;
		this.user = user;
		this.location = location;
		this.commentId = commentId;
		this.circleId = circleId;
	}

	@Override
	public final void onShown() {
		owner.handler.postAtFrontOfQueue(new CheckInCommentRunnable(this));
	}

	@Override
	public final void onHidden() {
		owner.handler.postAtFrontOfQueue(new CheckInCommentRetryRunnable(this));
	}
}
