package com.pelrora.mfamily.chat;

import rx.c.b_2;

final class SyncCallback implements b_2 {
    private final CircleManager manager;

    SyncCallback(CircleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void call(Object obj) {
        this.manager.syncCircles();
    }
}
