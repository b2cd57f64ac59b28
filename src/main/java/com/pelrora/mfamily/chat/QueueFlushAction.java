/*
 * Shared stateless Action1 that calls XmppChatController.logLoadError() for every emission and
 * ignores the value.
 */
package com.pelrora.mfamily.chat;

import rx.functions.Action1;

final class QueueFlushAction implements Action1 {
    static final Action1 INSTANCE = new QueueFlushAction();

    private QueueFlushAction() {
    }

    @Override
    public final void call(Object obj) {
        XmppChatController.logLoadError();
    }
}
