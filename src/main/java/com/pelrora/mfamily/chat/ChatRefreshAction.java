package com.pelrora.mfamily.chat;

import rx.c.b_2;

/**
 * Stateless singleton. It ignores its argument and only logs a trace.
 */
final class ChatRefreshAction implements b_2 {
    static final b_2 INSTANCE = new ChatRefreshAction();

    private ChatRefreshAction() {
    }

    @Override
    public final void call(Object obj) {
        XmppChatController.logTrace();
    }
}
