/*
 * Callback contract with six message events, each handed the affected ChatMessage; an implementer
 * must provide every one of them.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.ChatMessage;

public interface ChatMessageListener2 {
    void onMessageSent(ChatMessage chatMessage);

    void onMessageFailed(ChatMessage chatMessage);

    void onMessageRead(ChatMessage chatMessage);

    void onMessageDeleted(ChatMessage chatMessage);

    void onMessageEdited(ChatMessage chatMessage);

    void onMessageReceived(ChatMessage chatMessage);
}
