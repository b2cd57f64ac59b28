/*
 * Shown-case runnable. It does the same work as the hidden-case one: it marks the comment
 * notification read and opens the user's map screen in comment mode.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.storage.model.NotificationItem.NotificationType;
import com.pelrora.mfamily.ui.fragments.MapMode;

final class CheckInCommentRunnable implements Runnable {
	final CheckInCommentCallback callback;

	CheckInCommentRunnable(CheckInCommentCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		// A null location, as when the check-in is still loading, makes the run a no-op and leaves
		// the notification unread.
		if (callback.user != null && callback.location != null) {
			callback.owner.notifications.markReadByNetworkId(callback.commentId, NotificationType.CHECK_IN_COMMENT);
			callback.owner.showUserFragment(callback.user, MapMode.COMMENT, callback.circleId == Long.MIN_VALUE);
		}
	}
}
