package com.pelrora.mfamily.chat;

import rx.functions.Action1;

/**
 * Stops tracking on any emission. The screen field is stored but never read.
 */
final class ShutdownAction implements Action1 {

    private final ProgressListener2 screen;

    @Override
    public final void call(Object result) {
        LocationController.stopTracking();
    }

    ShutdownAction(ProgressListener2 screen) {
        this.screen = screen;
    }
}
