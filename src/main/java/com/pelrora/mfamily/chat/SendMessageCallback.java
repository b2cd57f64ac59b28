/*
 * Rx success action that casts the emitted value to ChatMessageRemote and passes it, together with
 * the captured message, to XmppChatController.markSent.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.network.remote.ChatMessageRemote;
import com.pelrora.mfamily.storage.model.ChatMessage;

import rx.functions.Action1;

final class SendMessageCallback implements Action1 {
    private final XmppChatController chatManager;
    private final boolean notifyOnSend;
    private final ChatMessage message;

    SendMessageCallback(XmppChatController chatManager, ChatMessage queueMessagePayload) {
        this.chatManager = chatManager;
        // Fixed to true, so every markSent call from this class passes true as its first argument.
        this.notifyOnSend = true;
        this.message = queueMessagePayload;
    }

    @Override
    public final void call(Object obj) {
        this.chatManager.markSent(this.notifyOnSend, this.message, (ChatMessageRemote) obj);
    }
}
