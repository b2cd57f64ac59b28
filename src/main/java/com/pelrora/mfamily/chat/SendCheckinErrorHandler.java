package com.pelrora.mfamily.chat;

import rx.functions.Action1;

/**
 * The check-in could not be sent: the listener is told.
 */
final class SendCheckinErrorHandler implements Action1<Throwable> {
    private final LocationController controller;
    private final LocationItemListener callback;

    SendCheckinErrorHandler(LocationController controller, LocationItemListener callback) {
        this.controller = controller;
        this.callback = callback;
    }

    /**
     * The cause is not looked at; the listener only learns that the check-in failed.
     */
    @Override
    public final void call(Throwable throwable) {
        controller.onCheckinFailed(callback);
    }
}
