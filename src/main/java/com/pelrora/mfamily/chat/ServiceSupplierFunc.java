package com.pelrora.mfamily.chat;

/**
 * Stateless singleton that maps any input to an empty messages result.
 */
final class ServiceSupplierFunc implements rx.c.h {
    static final rx.c.h INSTANCE = new ServiceSupplierFunc();

    private ServiceSupplierFunc() {
    }

    @Override
    public final Object a(Object obj) {
        return XmppChatController.emptyMessagesResult();
    }
}
