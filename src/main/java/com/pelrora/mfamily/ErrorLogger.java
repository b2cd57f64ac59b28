package com.pelrora.mfamily;

import rx.c.h;

/**
 * Logs an error and returns null, used as the error handler for device read pipelines.
 */
final class ErrorLogger<T, R> implements h {

    public final static ErrorLogger instance = new ErrorLogger();

    @Override
    public final Object a(Object throwable) {
        e.a.a_2.b((Throwable) throwable);
        return null;
    }

    ErrorLogger() {
    }
}
