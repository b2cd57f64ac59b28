/*
 * Saves a message through the PriorityMessageTask's owner and then notifies its status using the
 * saved copy, so the notification always reflects what was stored.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.ChatMessage;

final class ExpireMessageRunnable implements Runnable {
    private final PriorityMessageTask task;
    private final ChatMessage message;

    ExpireMessageRunnable(PriorityMessageTask task, ChatMessage chatMessage) {
        this.task = task;
        this.message = chatMessage;
    }

    @Override
    public final void run() {
        PriorityMessageTask task = this.task;
        ChatMessage message = this.message;
        ChatMessage saveMessage = task.owner.saveMessage(message);
        task.owner.notifyMessageStatus(saveMessage);
    }
}
