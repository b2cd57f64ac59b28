package com.pelrora.mfamily.chat;

import rx.c.b_2;

/**
 * Action that ignores the emitted value and clears circles.
 */
final class ClearCallback implements b_2 {
    private final CircleManager manager;

    ClearCallback(CircleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void call(Object obj) {
        this.manager.clearCircles();
    }
}
