/*
 * Rx error action for loadTransitions: it discards the Throwable and passes the captured bundle to
 * onLoadTransitionsError. On this path loadTransitions has not written its window keys into the
 * bundle.
 */
package com.pelrora.mfamily.chat;

import android.os.Bundle;

import rx.functions.Action1;

final class TransitionLoadErrorCallback implements Action1 {
    private final CircleTransitionSync owner;
    private final Bundle bundle;

    TransitionLoadErrorCallback(CircleTransitionSync owner, Bundle bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }

    @Override
    public final void call(Object obj) {
        this.owner.onLoadTransitionsError(this.bundle);
    }
}
