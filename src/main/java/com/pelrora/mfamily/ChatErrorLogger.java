package com.pelrora.mfamily;

import rx.c.h;

/**
 * Logs an error and returns null for chat read pipelines.
 */
final class ChatErrorLogger<T, R> implements h {

    public final static ChatErrorLogger instance = new ChatErrorLogger();

    @Override
    public final Object a(Object throwable) {
        e.a.a_2.b((Throwable) throwable);
        return null;
    }

    ChatErrorLogger() {
    }
}
