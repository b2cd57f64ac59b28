package com.pelrora.mfamily.chat;

import rx.c.b_2;

/**
 * Stateless singleton that only logs a load error and ignores its argument.
 */
final class QueueFlushAction implements b_2 {
    static final b_2 INSTANCE = new QueueFlushAction();

    private QueueFlushAction() {
    }

    @Override
    public final void call(Object obj) {
        XmppChatController.logLoadError();
    }
}
