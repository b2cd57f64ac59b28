/*
 * Database-thread step after a media message was sent. It saves the message, notifies that it was
 * inserted, and tags a 'chatted' analytics event with the chat kind (group or individual) and
 * message type name. It then pushes a notification for the task's chatId. Only messages outside
 * family chats are also synced to the server.
 */
package com.pelrora.mfamily.chat;

import com.localytics.android.Localytics;
import com.pelrora.mfamily.storage.model.ChatMessage;

import java.util.HashMap;
import java.util.Map;

final class XmppChatController$7$1$1 implements Runnable {

  final XmppChatController$7$1 callback;

  XmppChatController$7$1$1(XmppChatController$7$1 callback) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    ChatMessage messageSent = this.callback.task.owner.saveMessage(this.callback.task.message);
    this.callback.task.owner.notifyMessageInserted(messageSent);
    Map<String, String> map = new HashMap<>();
    map.put("Chat type", messageSent.isFromFamilyChat() ? "group" : "individual");
    map.put("Msg type", XmppChatController.getMessageTypeName(messageSent));
    Localytics.tagEvent("chatted", map);
    XmppChatController.sendPushNotification(this.callback.task.chatId, this.callback.task.message);
    if (!messageSent.isFromFamilyChat()) {
      this.callback.task.owner.syncMessageToServer(messageSent);
    }
  }
}
