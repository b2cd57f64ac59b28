/*
 * Action1 that ignores the emitted value and tells the controller that the chat with the stored
 * chatId was opened, once for each emission.
 */
package com.pelrora.mfamily.chat;

import rx.functions.Action1;

final class ChatLoadAction implements Action1 {
    private final XmppChatController controller;
    private final long chatId;

    ChatLoadAction(XmppChatController controller, long chatId) {
        this.controller = controller;
        this.chatId = chatId;
    }

    @Override
    public final void call(Object obj) {
        this.controller.onChatOpened(this.chatId);
    }
}
