/*
 * Success step of resendInvite: ignores the response and calls onFinish when a callback was given.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.network.ResultCallback;

import rx.functions.Action1;

final class ResendAction implements Action1 {

    private final ResultCallback callback;

    ResendAction(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void call(Object result) {
        InviteCache.notifySuccess(this.callback);
    }
}
