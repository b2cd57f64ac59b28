/*
 * Rx error function that logs the throwable through Timber and returns null, so onErrorReturn
 * emits null instead of passing the error on.
 */
package com.pelrora.mfamily;

import timber.log.Timber;

import rx.functions.Func1;

final class ChatErrorLogger<T, R> implements Func1 {

    public final static ChatErrorLogger instance = new ChatErrorLogger();

    @Override
    public final Object call(Object throwable) {
        Timber.e((Throwable) throwable);
        return null;
    }

    ChatErrorLogger() {
    }
}
