package com.pelrora.mfamily.chat;

import rx.functions.Action1;

/**
 * Error action of loading all circles: reports a server failure.
 */
final class ClearCallback implements Action1 {
    private final CircleManager manager;

    ClearCallback(CircleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void call(Object obj) {
        this.manager.notifyServerFailed();
    }
}
