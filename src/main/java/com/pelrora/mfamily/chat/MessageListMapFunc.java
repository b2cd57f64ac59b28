package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.mapper.ChatMessageMapper;

import java.util.List;

/**
 * Turns a remote message list into local models through the static mapper method. The held mapper
 * instance is not used.
 */
final class MessageListMapFunc implements rx.c.h {

    private final ChatMessageMapper mapper;

    private MessageListMapFunc(ChatMessageMapper mapper) {
        this.mapper = mapper;
    }

    static rx.c.h of(ChatMessageMapper mapper) {
        return new MessageListMapFunc(mapper);
    }

    @Override
    public final Object a(Object obj) {
        return ChatMessageMapper.fromRemote((List) obj);
    }
}
