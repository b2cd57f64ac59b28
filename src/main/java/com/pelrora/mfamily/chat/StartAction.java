/*
 * Shared stateless Action1 that calls XmppChatController.logStart() on each emission and ignores
 * the value.
 */
package com.pelrora.mfamily.chat;

import rx.functions.Action1;

final class StartAction implements Action1 {
    static final Action1 INSTANCE = new StartAction();

    private StartAction() {
    }

    @Override
    public final void call(Object obj) {
        XmppChatController.logStart();
    }
}
