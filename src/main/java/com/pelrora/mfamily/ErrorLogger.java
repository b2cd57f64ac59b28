/*
 * Shared Rx error function, used by DeviceChatReadTracker, that logs a throwable through Timber
 * and maps it to null for onErrorReturn.
 */
package com.pelrora.mfamily;

import timber.log.Timber;

import rx.functions.Func1;

final class ErrorLogger<T, R> implements Func1 {

    public final static ErrorLogger instance = new ErrorLogger();

    @Override
    public final Object call(Object throwable) {
        Timber.e((Throwable) throwable);
        return null;
    }

    ErrorLogger() {
    }
}
