/*
 * Rx action that ignores the emitted value and notifies the XmppChatController that the message
 * captured at construction was updated, so the notification carries the local object, not the
 * emitted value.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.ChatMessage;

import rx.functions.Action1;

final class SaveMessageCallback implements Action1 {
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
