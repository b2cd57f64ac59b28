/*
 * Action1 bound to one message: on any emission it asks the owning controller to mark that
 * message's stanza id as sent to history.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.ChatMessage;

import rx.functions.Action1;

final class MessageDeliveryAction implements Action1 {

    private final ChatMessage message;

    private final XmppChatController owner;

    @Override
    public final void call(Object obj) {
        // The stanza id is read when the action fires, not when it is constructed.
        this.owner.markSentToHistory(this.message.getStanzaId());
    }

    MessageDeliveryAction(XmppChatController owner, ChatMessage message) {
        this.owner = owner;
        this.message = message;
    }
}
