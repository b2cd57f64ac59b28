/*
 * Rx mapping function that casts each emitted value to CircleRemote and converts it with the
 * static CircleMapper.fromRemote; the constructor is private, so instances come only from create.
 */
package com.pelrora.mfamily.chat;

import rx.functions.Func1;

import com.pelrora.mfamily.mapper.CircleMapper;
import com.pelrora.mfamily.network.remote.CircleRemote;

final class ChatResponseMapper implements Func1 {
    private final CircleMapper parser;

    private ChatResponseMapper(CircleMapper parser) {
        this.parser = parser;
    }

    static Func1 create(CircleMapper parser) {
        return new ChatResponseMapper(parser);
    }

    @Override
    public final Object call(Object obj) {
        return CircleMapper.fromRemote((CircleRemote) obj);
    }
}
