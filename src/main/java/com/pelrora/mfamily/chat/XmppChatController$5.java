/*
 * High-priority task that resends a message stanza to a group room and routes each outcome to a
 * database-thread follow-up. A successful send marks the message sent and posts
 * XmppChatController$5$1. A connection or interrupt error posts $5$2, and a missing room posts
 * $5$3. Each path clears the sending flag before posting, so the follow-up saves the message with
 * sending off.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.concurrent.priority.Priority;
import com.pelrora.mfamily.concurrent.priority.PriorityTask;
import com.pelrora.mfamily.storage.model.ChatMessage;

import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

final class XmppChatController$5 implements PriorityTask {
  final ChatMessage message;
  final MultiUserChat roomChat;
  final Message stanza;
  final XmppChatController owner;

  XmppChatController$5(XmppChatController owner, MultiUserChat roomChat, Message stanza, ChatMessage message) {
    this.owner = owner;
    this.roomChat = roomChat;
    this.stanza = stanza;
    this.message = message;
  }

  @Override
  public final Priority getPriority() {
    return Priority.HIGH;
  }

  @Override
  public final void run() {
    if (this.roomChat != null) {
      try {
        this.roomChat.sendMessage(this.stanza);
        this.message.setSent(true);
        this.message.setSending(false);
        DatabaseThread.post(new XmppChatController$5$1(this));
      } catch (NotConnectedException | InterruptedException e) {
        this.message.setSending(false);
        DatabaseThread.post(new XmppChatController$5$2(this));
      }
    } else {
      this.message.setSending(false);
      DatabaseThread.post(new XmppChatController$5$3(this));
    }
  }
}
