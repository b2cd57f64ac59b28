package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.ChatMessage;

import rx.c.b_2;

/**
 * Logs a send failure for the held message. The emitted value is ignored.
 */
final class MessageStoreAction implements b_2 {

    private final ChatMessage message;

    @Override
    public final void call(Object obj) {
        XmppChatController.logSendFailure(this.message);
    }

    MessageStoreAction(ChatMessage message) {
        this.message = message;
    }
}
