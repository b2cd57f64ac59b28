package com.pelrora.mfamily.chat;

import rx.functions.Action1;

/**
 * Action that ignores the emitted value and reloads circles.
 */
final class ReloadCallback implements Action1 {
    private final CircleManager manager;

    ReloadCallback(CircleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void call(Object obj) {
        this.manager.reloadCircles();
    }
}
