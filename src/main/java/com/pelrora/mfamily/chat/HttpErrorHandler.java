/*
 * Rx error action for a CircleManager request that treats HTTP 204 as an empty success: it calls
 * saveAndNotify with a null list and a fresh Bundle, then onComplete. Any other error, HTTP or
 * not, ends in onFailure; onSuccess is never called here.
 */
package com.pelrora.mfamily.chat;

import android.os.Bundle;

import retrofit2.HttpException;

import rx.functions.Action1;

final class HttpErrorHandler implements Action1 {
    private final CircleManager manager;
    private final TransitionCallbacks callbacks;

    HttpErrorHandler(CircleManager manager, TransitionCallbacks callbacks) {
        this.manager = manager;
        this.callbacks = callbacks;
    }

    @Override
    public final void call(Object obj) {
        CircleManager manager = this.manager;
        TransitionCallbacks callbacks = this.callbacks;
        Throwable error = (Throwable) obj;
        if ((error instanceof HttpException) && ((HttpException) error).code() == 204) {
            manager.saveAndNotify(null, true, true, true, new Bundle());
            callbacks.onComplete();
            return;
        }
        callbacks.onFailure();
    }
}
