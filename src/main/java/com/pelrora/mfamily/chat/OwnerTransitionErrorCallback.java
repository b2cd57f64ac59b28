/*
 * Rx error action for loadOwnerTransitions: it discards the Throwable and hands the captured
 * bundle to onOwnerTransitionsError, which then calls notifyError.
 */
package com.pelrora.mfamily.chat;

import android.os.Bundle;

import rx.functions.Action1;

final class OwnerTransitionErrorCallback implements Action1 {
    private final CircleTransitionSync owner;
    private final Bundle bundle;

    OwnerTransitionErrorCallback(CircleTransitionSync owner, Bundle bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }

    @Override
    public final void call(Object obj) {
        this.owner.onOwnerTransitionsError(this.bundle);
    }
}
