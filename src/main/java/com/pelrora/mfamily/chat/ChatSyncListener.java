/*
 * Callback contract for stored-message changes: three events identify messages by id or id range,
 * one pairs an old and a new message, and five pass a single message.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.ChatMessage;

public interface ChatSyncListener {
    void onRemoved(long id);

    void onRangeChanged(long start, long end);

    void onReplaced(ChatMessage oldMessage, ChatMessage newMessage);

    void onCleared(long id);

    void onStored(ChatMessage chatMessage);

    void onUpdated(ChatMessage chatMessage);

    void onDelivered(ChatMessage chatMessage);

    void onExpired(ChatMessage chatMessage);

    void onCancelled(ChatMessage chatMessage);
}
