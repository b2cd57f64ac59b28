/*
 * Shown-case runnable for ChatCallback. It clears the router's navigating flag, resets the saved
 * chat-screen circle selection, then opens the chat screen for the stored chat id and family flag.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.fragments.ChatFragment;
import com.pelrora.mfamily.utils.CrashLogger;

final class ChatOpenAndSelectRunnable implements Runnable {
	final ChatCallback callback;

	ChatOpenAndSelectRunnable(ChatCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		callback.owner.setNavigating(false);
		// Only this runnable resets the chat-screen selection. NewChatOpenRunnable, posted on the
		// hidden event, opens the same chat without it.
		AppPreferences.setLong("SELECTED_CIRCLE_ON_CHAT_SCREEN", -1L);
		ChatFragment conversationFragment = ChatFragment.newInstance(callback.chatId, callback.fromFamily,
				true);
		callback.owner.showScreenWithFragment(Screen.CHAT, conversationFragment);
		CrashLogger.logDebug("performNewChatMessage");
	}
}
