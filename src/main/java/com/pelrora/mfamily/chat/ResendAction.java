package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.network.ResultCallback;

import rx.c.b_2;

/**
 * Calls onFinish on the callback, if there is one, once a resend succeeds.
 */
final class ResendAction implements b_2 {

    private final ResultCallback callback;

    ResendAction(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void call(Object result) {
        InviteCache.notifySuccess(this.callback);
    }
}
