/*
 * Stateless shared Rx action that ignores its argument and calls XmppChatController.noOpHookTwo.
 */
package com.pelrora.mfamily.chat;

import rx.functions.Action1;

final class ResetCallback implements Action1 {
    static final Action1 INSTANCE = new ResetCallback();

    private ResetCallback() {
    }

    @Override
    public final void call(Object obj) {
        XmppChatController.noOpHookTwo();
    }
}
