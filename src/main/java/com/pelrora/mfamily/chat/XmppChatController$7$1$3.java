/*
 * Database-thread step for when no chat or room was found after the upload: it persists the
 * message with sending cleared and reports a send failure.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.ChatMessage;

final class XmppChatController$7$1$3 implements Runnable {

  final XmppChatController$7$1 callback;

  XmppChatController$7$1$3(XmppChatController$7$1 callback) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    ChatMessage messageSendingFailed = this.callback.task.owner.saveMessage(this.callback.task.message);
    this.callback.task.owner.notifySendFailed(messageSendingFailed);
  }
}
