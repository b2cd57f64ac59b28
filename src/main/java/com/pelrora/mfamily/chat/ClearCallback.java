package com.pelrora.mfamily.chat;

import rx.functions.Action1;

/**
 * Action that ignores the emitted value and clears circles.
 */
final class ClearCallback implements Action1 {
    private final CircleManager manager;

    ClearCallback(CircleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void call(Object obj) {
        this.manager.clearCircles();
    }
}
