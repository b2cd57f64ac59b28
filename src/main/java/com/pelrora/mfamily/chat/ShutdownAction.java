package com.pelrora.mfamily.chat;

import rx.functions.Action1;

/**
 * Error action of a location request: the waiting screen is told that it failed.
 */
final class ShutdownAction implements Action1 {

    private final ProgressListener2 screen;

    @Override
    public final void call(Object error) {
        if (screen != null) {
            screen.onFailure(((Throwable) error).getMessage());
        }
    }

    ShutdownAction(ProgressListener2 screen) {
        this.screen = screen;
    }
}
