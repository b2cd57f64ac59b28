package com.pelrora.mfamily.chat;

import rx.functions.Action1;

/**
 * Error action of updating a circle: reports the failure.
 */
final class ReloadCallback implements Action1 {
    private final CircleManager manager;

    ReloadCallback(CircleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void call(Object obj) {
        this.manager.onRetryFailed();
    }
}
