/*
 * Carries a group chat id to the main panel's circle selection. On either visibility event it
 * posts a runnable that opens that chat, ahead of other queued messages.
 */
package com.pelrora.mfamily.ui.main;

final class GroupChatCallback implements FragmentVisibilityListener {
	final IntentRouter owner;

	final long groupChatId;

	GroupChatCallback(IntentRouter caller, long groupChatId) {
		this.owner = caller;
		this.groupChatId = groupChatId;
	}

	@Override
	public final void onShown() {
		owner.handler.postAtFrontOfQueue(new GroupChatOpenAndSelectRunnable(this));
	}

	@Override
	public final void onHidden() {
		owner.handler.postAtFrontOfQueue(new GroupChatOpenRunnable(this));
	}
}
