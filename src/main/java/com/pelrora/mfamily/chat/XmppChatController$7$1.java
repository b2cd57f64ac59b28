/*
 * Upload callback that sends the XMPP stanza to the right conversation once a message's media file
 * is uploaded, and records the result. The message source picks the conversation: room messages go
 * to the room whose id is parsed from the recipient, and others to the chat for the task's chatId.
 * The stanza gets an out-of-band extension whose path is the media folder for the message type, a
 * slash, and S3Support.getFileName(url). Each outcome clears the sending flag and then posts one
 * of the $7$1$n runnables.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.storage.model.ChatMessage.Source;
import com.pelrora.mfamily.transfer.S3Support;
import com.pelrora.mfamily.transfer.upload.UploadCallback;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.OobExtension;
import com.pelrora.mfamily.utils.UserIdParser;

import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

final class XmppChatController$7$1 implements UploadCallback {
  final XmppChatController$7 task;

  XmppChatController$7$1(XmppChatController$7 task) {
    this.task = task;
  }

  @Override
  public final void onError(Exception exception) {
    this.task.message.setSending(false);
    DatabaseThread.post(new XmppChatController$7$1$4(this));
  }

  @Override
  public final void onComplete(String url) {
    Chat chat;
    MultiUserChat multiUserChat;
    // Source.ROOM is what marks a family chat here; the room id comes from the message's 'to'
    // field, not from task.chatId.
    boolean fromFamilyChat = this.task.message.getSource() == Source.ROOM;
    if (fromFamilyChat) {
      multiUserChat = this.task.owner.getRoomChat(UserIdParser.parseId(this.task.message.getTo()));
      chat = null;
    } else {
      chat = this.task.owner.getOrCreateChat(this.task.chatId);
      multiUserChat = null;
    }
    // Sends only when the lookup for the chosen mode returned non-null; otherwise $7$1$3 reports
    // the failure.
    if (!(fromFamilyChat || chat == null) || (fromFamilyChat && multiUserChat != null)) {
      try {
        this.task.stanza.addExtension(new OobExtension(XmppChatController.getTypeKey(this.task.message.getType()), XmppChatController.getMediaFolder(this.task.message.getType()) + "/" + S3Support.getFileName(url)));
        if (fromFamilyChat) {
          multiUserChat.sendMessage(this.task.stanza);
        } else {
          // Delivery receipts are requested only for one-to-one chats.
          DeliveryReceiptRequest.addTo(this.task.stanza);
          chat.sendMessage(this.task.stanza);
        }
        // The flags are set before the message goes to $7$1$1, which saves it.
        this.task.message.setSent(true);
        this.task.message.setSending(false);
        DatabaseThread.post(new XmppChatController$7$1$1(this));
        return;
      } catch (NotConnectedException | InterruptedException e) {
        this.task.message.setSending(false);
        DatabaseThread.post(new XmppChatController$7$1$2(this));
        new StringBuilder("failed to send message to chat ").append(chat);
        CrashLogger.logInfoError(XmppChatController.TAG, e);
        return;
      }
    }
    this.task.message.setSending(false);
    DatabaseThread.post(new XmppChatController$7$1$3(this));
  }
}
