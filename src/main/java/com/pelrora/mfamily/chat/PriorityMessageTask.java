package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.concurrent.priority.PriorityTask;

/**
 * A chat send task of XmppChatController run on the network manager's chat executor; its database
 * follow-ups (DeliverMessageRunnable, ExpireMessageRunnable, DeleteMessageRunnable) reach the
 * controller through it.
 */
abstract class PriorityMessageTask implements PriorityTask {
    /**
     * Package-private, so the database runnables that follow a send can call back into the
     * controller.
     */
    final XmppChatController owner;

    PriorityMessageTask(XmppChatController owner) {
        this.owner = owner;
    }
}
