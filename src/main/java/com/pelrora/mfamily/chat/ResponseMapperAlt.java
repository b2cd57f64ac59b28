/*
 * Rx mapping function, built only through create, that casts each emitted value to
 * CircleMemberRemote and returns the static UserConverter.fromRemoteUser result for it.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.mapper.UserConverter;
import com.pelrora.mfamily.network.remote.CircleMemberRemote;

import rx.functions.Func1;

final class ResponseMapperAlt implements Func1 {
    private final UserConverter processor;

    private ResponseMapperAlt(final UserConverter userConverter) {
        processor = userConverter;
    }

    static Func1 create(final UserConverter userConverter) {
        return new ResponseMapperAlt(userConverter);
    }

    @Override
    public final Object call(final Object o) {
        return UserConverter.fromRemoteUser((CircleMemberRemote) o);
    }
}
