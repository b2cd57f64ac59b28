package com.pelrora.mfamily.chat;

import rx.functions.Action1;

/**
 * Error action of creating a circle: reports no network, or stops the loading listeners.
 */
final class RefreshCallback2 implements Action1 {
    private final CircleManager manager;

    RefreshCallback2(CircleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void call(Object obj) {
        this.manager.checkNetworkAndNotify();
    }
}
