/*
 * Saves a message through the PriorityMessageTask's owner, announces the returned copy as added,
 * then passes that same copy to syncMessageToServer. This order lets listeners see the message
 * before the server sync is invoked.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.ChatMessage;

final class DeliverMessageRunnable implements Runnable {
    private final PriorityMessageTask task;
    private final ChatMessage message;

    DeliverMessageRunnable(PriorityMessageTask task, ChatMessage chatMessage) {
        this.task = task;
        this.message = chatMessage;
    }

    @Override
    public final void run() {
        PriorityMessageTask task = this.task;
        ChatMessage message = this.message;
        ChatMessage saveMessage = task.owner.saveMessage(message);
        task.owner.notifyMessageAdded(saveMessage);
        task.owner.syncMessageToServer(saveMessage);
    }
}
