package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.ChatMessage;

import rx.c.b_2;

/**
 * Same behaviour as MessageDeliveryAction: it marks the stanza id as sent in history and ignores
 * the argument.
 */
final class MessageReceiptAction implements b_2 {

    private final ChatMessage message;

    private final XmppChatController owner;

    @Override
    public final void call(Object obj) {
        this.owner.markSentToHistory(this.message.getStanzaId());
    }

    MessageReceiptAction(XmppChatController owner, ChatMessage message) {
        this.owner = owner;
        this.message = message;
    }
}
