package com.pelrora.mfamily.chat;

import rx.functions.Action1;

/**
 * Action that ignores the emitted value and refreshes circles.
 */
final class RefreshCallback2 implements Action1 {
    private final CircleManager manager;

    RefreshCallback2(CircleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void call(Object obj) {
        this.manager.refreshCircles();
    }
}
