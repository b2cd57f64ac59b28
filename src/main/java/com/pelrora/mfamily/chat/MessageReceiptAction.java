/*
 * Action1 holding one message and its owner: whatever is emitted, it asks the owner to mark the
 * message's stanza id as sent to history.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.ChatMessage;

import rx.functions.Action1;

final class MessageReceiptAction implements Action1 {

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
