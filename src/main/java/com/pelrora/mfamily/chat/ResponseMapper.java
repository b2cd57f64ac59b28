/*
 * Rx mapping function that turns each emitted CircleMemberRemote into the result of the static
 * UserConverter.fromRemoteUser. Input of any other type fails the cast. Instances come only from
 * create.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.mapper.UserConverter;
import com.pelrora.mfamily.network.remote.CircleMemberRemote;

import rx.functions.Func1;

final class ResponseMapper implements Func1 {
    private final UserConverter processor;

    private ResponseMapper(final UserConverter userConverter) {
        processor = userConverter;
    }

    static Func1 create(final UserConverter userConverter) {
        return new ResponseMapper(userConverter);
    }

    @Override
    public final Object call(final Object o) {
        return UserConverter.fromRemoteUser((CircleMemberRemote) o);
    }
}
