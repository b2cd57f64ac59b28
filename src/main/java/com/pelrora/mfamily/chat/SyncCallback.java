/*
 * Rx action that discards the emitted value and calls onDeleteRetryFailed on the captured
 * CircleManager.
 */
package com.pelrora.mfamily.chat;

import rx.functions.Action1;

final class SyncCallback implements Action1 {
    private final CircleManager manager;

    SyncCallback(CircleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void call(Object obj) {
        this.manager.onDeleteRetryFailed();
    }
}
