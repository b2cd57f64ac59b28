package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.ChatMessage;

import rx.c.b_2;

/**
 * Action that ignores the emitted value and reports the captured message as updated.
 */
final class SaveMessageCallback implements b_2 {
    private final XmppChatController chatManager;
    private final ChatMessage message;

    SaveMessageCallback(XmppChatController chatManager, ChatMessage queueMessagePayload) {
        this.chatManager = chatManager;
        this.message = queueMessagePayload;
    }

    @Override
    public final void call(Object obj) {
        this.chatManager.notifyMessageUpdated(this.message);
    }
}
