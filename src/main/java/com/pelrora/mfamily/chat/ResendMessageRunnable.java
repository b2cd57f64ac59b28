/*
 * Runs on the SendMediaCallback's owner: it saves the message first, then hands the saved result
 * to XmppChatController.dispatchMessageStatus, so the status event matches persisted data.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.ChatMessage;

final class ResendMessageRunnable implements Runnable {
    private final SendMediaCallback task;
    private final ChatMessage message;

    ResendMessageRunnable(SendMediaCallback task, ChatMessage chatMessage) {
        this.task = task;
        this.message = chatMessage;
    }

    @Override
    public final void run() {
        SendMediaCallback task = this.task;
        ChatMessage message = this.message;
        ChatMessage saveMessage = task.owner.saveMessage(message);
        XmppChatController.dispatchMessageStatus(task.owner, saveMessage);
    }
}
