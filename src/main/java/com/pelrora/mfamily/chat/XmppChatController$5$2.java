/*
 * Runs on the database thread after a room resend threw an error. It saves the message, whose
 * sending flag was already cleared, writes a debug log entry under the controller's tag and
 * notifies observers of the status.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.utils.CrashLogger;

final class XmppChatController$5$2 implements Runnable {

  final XmppChatController$5 parent;

  XmppChatController$5$2(XmppChatController$5 parent) {
    this.parent = parent;
  }

  @Override
  public final void run() {
    ChatMessage messageFailed = this.parent.owner.saveMessage(this.parent.message);
    new StringBuilder("Message after unsuccessfully resend=").append(messageFailed);
    CrashLogger.logDebug(XmppChatController.TAG);
    this.parent.owner.notifyMessageStatus(messageFailed);
  }
}
