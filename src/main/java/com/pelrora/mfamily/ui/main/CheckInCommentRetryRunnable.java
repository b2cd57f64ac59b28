/*
 * Hidden-case runnable. When both the user and the check-in are known, it marks the comment
 * notification read and opens the user in comment mode; otherwise it does nothing.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.storage.model.NotificationItem.NotificationType;
import com.pelrora.mfamily.ui.fragments.MapMode;

final class CheckInCommentRetryRunnable implements Runnable {
	final CheckInCommentCallback callback;

	CheckInCommentRetryRunnable(CheckInCommentCallback callback) {
		this.callback = callback;
	}


	@Override
	public final void run() {
		if (callback.user != null && callback.location != null) {
			callback.owner.notifications.markReadByNetworkId(callback.commentId, NotificationType.CHECK_IN_COMMENT);
			// scrollToCenter is true only for users with no shared circle. In comment mode
			// showUserFragment skips its premium check either way.
			callback.owner.showUserFragment(callback.user, MapMode.COMMENT, callback.circleId == Long.MIN_VALUE);
		}
	}
}
