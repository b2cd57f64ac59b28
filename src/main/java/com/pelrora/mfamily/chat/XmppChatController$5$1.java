/*
 * Runs on the database thread after a room message was resent. It saves the message and notifies
 * observers that it was added. A family-chat message then gets a push notification to the
 * recipient id parsed from its 'to' key; any other message is synced to the server.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.utils.UserIdParser;

final class XmppChatController$5$1 implements Runnable {

  final XmppChatController$5 parent;

  XmppChatController$5$1(XmppChatController$5 parent) {
    this.parent = parent;
  }

  @Override
  public final void run() {
    ChatMessage messageResent = this.parent.owner.saveMessage(this.parent.message);
    this.parent.owner.notifyMessageAdded(messageResent);
    if (messageResent.isFromFamilyChat()) {
      XmppChatController.sendPushNotification(UserIdParser.parseIdFromKey(messageResent.getTo(), messageResent.isFromFamilyChat()), messageResent);
    } else {
      this.parent.owner.syncMessageToServer(messageResent);
    }
  }
}
