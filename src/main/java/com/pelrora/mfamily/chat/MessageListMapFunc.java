/*
 * Func1 that turns each emitted list of remote messages into the app's message model by calling
 * ChatMessageMapper.fromRemote. The emitted object must be a List, or the cast throws
 * ClassCastException.
 */
package com.pelrora.mfamily.chat;

import rx.functions.Func1;

import com.pelrora.mfamily.mapper.ChatMessageMapper;

import java.util.List;

final class MessageListMapFunc implements Func1 {

    private final ChatMessageMapper mapper;

    private MessageListMapFunc(ChatMessageMapper mapper) {
        this.mapper = mapper;
    }

    /**
     * Factory used in place of the private constructor.
     */
    static Func1 of(ChatMessageMapper mapper) {
        return new MessageListMapFunc(mapper);
    }

    @Override
    public final Object call(Object obj) {
        return ChatMessageMapper.fromRemote((List) obj);
    }
}
