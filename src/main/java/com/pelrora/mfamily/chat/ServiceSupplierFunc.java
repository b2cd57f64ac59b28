/*
 * Shared Func1 that ignores its input and returns XmppChatController.emptyMessagesResult();
 * ChatHistoryFunc uses it as the onErrorResumeNext fallback.
 */
package com.pelrora.mfamily.chat;

import rx.functions.Func1;

final class ServiceSupplierFunc implements Func1 {
    static final Func1 INSTANCE = new ServiceSupplierFunc();

    private ServiceSupplierFunc() {
    }

    @Override
    public final Object call(Object obj) {
        return XmppChatController.emptyMessagesResult();
    }
}
