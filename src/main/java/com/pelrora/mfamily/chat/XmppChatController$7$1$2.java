/*
 * Database-thread step after sending the uploaded media's stanza threw a connection or interrupt
 * error: it saves the message and notifies that sending failed.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.ChatMessage;

final class XmppChatController$7$1$2 implements Runnable {

  final XmppChatController$7$1 callback;

  XmppChatController$7$1$2(XmppChatController$7$1 callback) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    ChatMessage messageNotSent = this.callback.task.owner.saveMessage(this.callback.task.message);
    this.callback.task.owner.notifySendFailed(messageNotSent);
  }
}
