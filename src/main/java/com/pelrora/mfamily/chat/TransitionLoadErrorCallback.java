package com.pelrora.mfamily.chat;

import android.os.Bundle;

import rx.c.b_2;

/**
 * Error action for a history load; reports the failure with the caller's bundle.
 */
final class TransitionLoadErrorCallback implements b_2 {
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
