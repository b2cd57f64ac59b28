/*
 * Completes a sent message. It saves the message through the SendMediaCallback's owner, records a
 * Localytics "chatted" event, reports the insert, updates the unread count, and syncs the message
 * to the server only when isGroup is false.
 */
package com.pelrora.mfamily.chat;

import com.localytics.android.Localytics;
import com.pelrora.mfamily.storage.model.ChatMessage;

import java.util.HashMap;
import java.util.Map;

final class SentTagRunnable implements Runnable {
    private final SendMediaCallback task;
    private final ChatMessage message;
    private final boolean isGroup;
    private final long timestamp;

    SentTagRunnable(SendMediaCallback task, ChatMessage chatMessage, boolean isGroup, long timestamp) {
        this.task = task;
        this.message = chatMessage;
        this.isGroup = isGroup;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        SendMediaCallback task = this.task;
        ChatMessage message = this.message;
        boolean isGroup = this.isGroup;
        long timestamp = this.timestamp;
        ChatMessage saveMessage = task.owner.saveMessage(message);
        // The message-type attribute is taken from the saved copy; the chat type is "group" or
        // "individual", chosen by isGroup.
        Map hashMap = new HashMap();
        hashMap.put("Chat type", isGroup ? "group" : "individual");
        hashMap.put("Msg type", XmppChatController.messageTypeName(saveMessage));
        Localytics.tagEvent("chatted", hashMap);
        XmppChatController.notifyMessageInserted(task.owner, saveMessage);
        // Unlike the other calls, this one gets the message as passed in, along with the timestamp
        // captured at construction.
        XmppChatController.updateUnreadCount(timestamp, message);
        if (!isGroup) {
            task.owner.syncMessageToServer(saveMessage);
        }
    }
}
