/*
 * Database-thread step for a resend with no room available: it saves the message and notifies
 * observers of its status.
 */
package com.pelrora.mfamily.chat;

final class XmppChatController$5$3 implements Runnable {

  final XmppChatController$5 parent;

  XmppChatController$5$3(XmppChatController$5 parent) {
    this.parent = parent;
  }

  @Override
  public final void run() {
    this.parent.owner.notifyMessageStatus(this.parent.owner.saveMessage(this.parent.message));
  }
}
