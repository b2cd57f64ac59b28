/*
 * Posted when the panel reports hidden. It clears the navigating flag and opens the chat screen
 * for the stored chat id and family flag, but leaves the saved chat-screen circle selection
 * unchanged.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.fragments.ChatFragment;
import com.pelrora.mfamily.utils.CrashLogger;

final class NewChatOpenRunnable implements Runnable {
	final ChatCallback callback;

	NewChatOpenRunnable(ChatCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		callback.owner.setNavigating(false);
		ChatFragment conversationFragment = ChatFragment.newInstance(callback.chatId, callback.fromFamily,
				true);
		callback.owner.showScreenWithFragment(Screen.CHAT, conversationFragment);
		CrashLogger.logDebug("performNewChatMessage");
	}
}
