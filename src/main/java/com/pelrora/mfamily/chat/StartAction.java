package com.pelrora.mfamily.chat;

import rx.c.b_2;

/**
 * Stateless singleton that only logs a start event, whatever is emitted.
 */
final class StartAction implements b_2 {
    static final b_2 INSTANCE = new StartAction();

    private StartAction() {
    }

    @Override
    public final void call(Object obj) {
        XmppChatController.logStart();
    }
}
