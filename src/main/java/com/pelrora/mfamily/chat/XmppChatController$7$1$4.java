/*
 * Database-thread step after the media upload itself failed: it persists the message, whose
 * sending flag was cleared, and reports a send failure to observers.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.ChatMessage;

final class XmppChatController$7$1$4 implements Runnable {

  final XmppChatController$7$1 callback;

  XmppChatController$7$1$4(XmppChatController$7$1 callback) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    ChatMessage messageSendingFailed = this.callback.task.owner.saveMessage(this.callback.task.message);
    this.callback.task.owner.notifySendFailed(messageSendingFailed);
  }
}
