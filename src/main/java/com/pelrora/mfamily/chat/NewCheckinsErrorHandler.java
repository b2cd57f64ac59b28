package com.pelrora.mfamily.chat;

import android.os.Bundle;

import rx.functions.Action1;

/**
 * A failed load of new check-ins is reported to the sync listeners as a server error.
 */
final class NewCheckinsErrorHandler implements Action1<Throwable> {
    private final LocationController controller;
    private final Bundle params;

    NewCheckinsErrorHandler(LocationController controller, Bundle params) {
        this.controller = controller;
        this.params = params;
    }

    /**
     * The cause is dropped: every failure reaches the listeners the same way, with the request's
     * bundle.
     */
    @Override
    public final void call(Throwable throwable) {
        controller.notifyServerError(params);
    }
}
