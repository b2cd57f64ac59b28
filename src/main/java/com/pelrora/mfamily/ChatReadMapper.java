/*
 * flatMap function for ChatReadTracker that turns each debounced ChatKey into the chat service's
 * markChatRead result for that sender and recipient. It reaches the service through the tracker's
 * static accessor.
 */
package com.pelrora.mfamily;

import rx.functions.Func1;

final class ChatReadMapper<T, R> implements Func1 {
    final ChatReadTracker tracker;

    @Override
    public final Object call(Object value) {
        ChatKey chatKey = (ChatKey) value;
        return ChatReadTracker.getChatService(this.tracker).markChatRead(chatKey.getSenderId(), chatKey.getRecipientId());
    }

    ChatReadMapper(ChatReadTracker tracker) {
        this.tracker = tracker;
    }


}
