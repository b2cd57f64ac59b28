package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.mapper.CircleMapper;
import com.pelrora.mfamily.network.remote.CircleRemote;

/**
 * Maps a CircleRemote to a local item; the held parser is unused because fromRemote is static.
 */
final class ChatResponseMapper implements rx.c.h {
    private final CircleMapper parser;

    private ChatResponseMapper(CircleMapper parser) {
        this.parser = parser;
    }

    static rx.c.h create(CircleMapper parser) {
        return new ChatResponseMapper(parser);
    }

    @Override
    public final Object a(Object obj) {
        // The input must be a CircleRemote, otherwise this cast throws.
        return CircleMapper.fromRemote((CircleRemote) obj);
    }
}
