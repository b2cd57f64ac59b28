/*
 * Action1 bound to one message that, on any emission, asks the owner to mark that message's file
 * as no longer loading, ignoring the emitted value.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.ChatMessage;

import rx.functions.Action1;

final class MessageNotifyAction implements Action1 {

    private final ChatMessage message;

    private final XmppChatController owner;

    MessageNotifyAction(XmppChatController owner, ChatMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void call(Object obj) {
        this.owner.markFileNotLoading(this.message);
    }
}
