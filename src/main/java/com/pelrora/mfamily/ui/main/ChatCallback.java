/*
 * Carries a chat id and family flag to the main panel's circle selection. On either visibility
 * event it posts a runnable that opens that chat, ahead of queued messages.
 */
package com.pelrora.mfamily.ui.main;

final class ChatCallback implements FragmentVisibilityListener {
	final IntentRouter owner;

	final long chatId;
	final boolean fromFamily;

	ChatCallback(IntentRouter caller, long chatId, boolean fromFamily) {
		this.owner = caller;
		this.chatId = chatId;
		this.fromFamily = fromFamily;
	}

	@Override
	public final void onShown() {
		owner.handler.postAtFrontOfQueue(new ChatOpenAndSelectRunnable(this));
	}

	@Override
	public final void onHidden() {
		owner.handler.postAtFrontOfQueue(new NewChatOpenRunnable(this));
	}
}
