/*
 * Shared stateless Action1 whose only effect on any emission is calling
 * XmppChatController.logTrace().
 */
package com.pelrora.mfamily.chat;

import rx.functions.Action1;

final class ChatRefreshAction implements Action1 {
    static final Action1 INSTANCE = new ChatRefreshAction();

    private ChatRefreshAction() {
    }

    @Override
    public final void call(Object obj) {
        XmppChatController.logTrace();
    }
}
