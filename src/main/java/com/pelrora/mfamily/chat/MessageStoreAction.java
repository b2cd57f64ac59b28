/*
 * Action1 that passes its captured message to XmppChatController.logSendFailure on any emission
 * and ignores the emitted value.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.ChatMessage;

import rx.functions.Action1;

final class MessageStoreAction implements Action1 {

    private final ChatMessage message;

    @Override
    public final void call(Object obj) {
        XmppChatController.logSendFailure(this.message);
    }

    MessageStoreAction(ChatMessage message) {
        this.message = message;
    }
}
