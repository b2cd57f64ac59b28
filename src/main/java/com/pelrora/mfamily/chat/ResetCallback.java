package com.pelrora.mfamily.chat;

import rx.c.b_2;

/**
 * Stateless action shared through a single instance; the emitted value is ignored.
 */
final class ResetCallback implements b_2 {
    /**
     * One shared instance suffices because the callback holds no state.
     */
    static final b_2 INSTANCE = new ResetCallback();

    private ResetCallback() {
    }

    @Override
    public final void call(Object obj) {
        XmppChatController.noOpHookTwo();
    }
}
