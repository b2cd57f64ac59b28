/*
 * Posted when the panel reports hidden. It repeats the shown-case steps exactly, clearing the
 * navigating flag and opening the group chat, so the chat opens whichever visibility event
 * arrives.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.fragments.ChatFragment;
import com.pelrora.mfamily.utils.CrashLogger;

final class GroupChatOpenRunnable implements Runnable {
	final GroupChatCallback callback;

	GroupChatOpenRunnable(GroupChatCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		callback.owner.setNavigating(false);
		ChatFragment conversationFragment = ChatFragment.newInstance(callback.groupChatId, true, true);
		callback.owner.showScreenWithFragment(Screen.CHAT, conversationFragment);
		CrashLogger.logDebug("performNewGroupChatMessage");
	}
}
