/*
 * High-priority task that sends a stanza over a one-to-one chat and passes the message to a
 * database-thread runnable chosen by the outcome. A successful send leads to
 * DeliverMessageRunnable, a connection or interrupt error to ExpireMessageRunnable, and a null
 * chat to DeleteMessageRunnable. The sending flag is cleared on every path, and sent is set only
 * after a successful send.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.concurrent.priority.Priority;
import com.pelrora.mfamily.storage.model.ChatMessage;

import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.packet.Message;

final class XmppChatController$6 extends PriorityMessageTask {
  final Chat chat;
  final Message stanza;
  final ChatMessage message;

  XmppChatController$6(XmppChatController owner, Chat chat, Message stanza, ChatMessage message) {
    super(owner);
    this.chat = chat;
    this.stanza = stanza;
    this.message = message;
  }

  @Override
  public final Priority getPriority() {
    return Priority.HIGH;
  }

  @Override
  public final void run() {
    // With a null chat nothing is sent.
    if (this.chat != null) {
      try {
        this.chat.sendMessage(this.stanza);
        this.message.setSent(true);
        this.message.setSending(false);
        DatabaseThread.post(new DeliverMessageRunnable(this, this.message));
      } catch (NotConnectedException | InterruptedException e) {
        this.message.setSending(false);
        DatabaseThread.post(new ExpireMessageRunnable(this, this.message));
      }
    } else {
      this.message.setSending(false);
      DatabaseThread.post(new DeleteMessageRunnable(this, this.message));
    }
  }
}
