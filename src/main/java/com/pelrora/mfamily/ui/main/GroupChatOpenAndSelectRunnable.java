/*
 * Runs on the main looper after the panel reports shown. It clears the router's navigating flag,
 * then opens the chat screen for the group chat id with both chat flags set to true.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.fragments.ChatFragment;
import com.pelrora.mfamily.utils.CrashLogger;

final class GroupChatOpenAndSelectRunnable implements Runnable {
	final GroupChatCallback callback;

	GroupChatOpenAndSelectRunnable(GroupChatCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		callback.owner.setNavigating(false);
		ChatFragment conversationFragment = ChatFragment.newInstance(callback.groupChatId, true,
				true);
		callback.owner.showScreenWithFragment(Screen.CHAT, conversationFragment);
		CrashLogger.logDebug("performNewGroupChatMessage");
	}
}
