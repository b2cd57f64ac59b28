/*
 * Rx mapping function that ignores its input and returns UserManager.passThrough applied to the
 * CircleMemberRemote fixed at construction.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.network.remote.CircleMemberRemote;

import rx.functions.Func1;

final class ResultMapper implements Func1 {
    private final CircleMemberRemote request;

    ResultMapper(final CircleMemberRemote request) {
        this.request = request;
    }

    @Override
    public final Object call(final Object o) {
        return UserManager.passThrough(request);
    }
}
