/*
 * Upload callback that, once a media message's file upload finishes, sends the XMPP stanza to a
 * group room or to a one-to-one chat and records the outcome. onComplete finds the room, or gets
 * or creates the chat, by chatId. It stamps the stanza with the message's stanza id and an
 * out-of-band extension carrying the type key and media URL, then sends it. Each outcome clears
 * the sending flag and posts its own runnable to DatabaseThread: sent, resend after a connection
 * error, or retry when no chat was found. onError also clears the flag and posts a mark runnable.
 */
package com.pelrora.mfamily.chat;

import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.storage.model.ChatMessage.Type;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.OobExtension;

import java.io.File;

import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

final class XmppChatController$3 extends SendMediaCallback {
  final ChatMessage message;
  final Type type;
  final TransferManager transferManager;
  final File file;
  final boolean isRoom;
  final long chatId;
  final Message stanza;

  XmppChatController$3(XmppChatController owner, Type type, TransferManager transferManager, File file, boolean isRoom, long chatId, Message stanza, ChatMessage message) {
    super(owner);
    this.type = type;
    this.transferManager = transferManager;
    this.file = file;
    this.isRoom = isRoom;
    this.chatId = chatId;
    this.stanza = stanza;
    this.message = message;
  }

  @Override
  public final void onError(Exception exception) {
    this.message.setSending(false);
    DatabaseThread.post(new MarkMessageRunnable(this, this.message));
  }

  @Override
  public final void onComplete(String url) {
    MultiUserChat roomChat;
    // For media types the owner also starts uploading the file through the transfer manager,
    // before the send; its result is not checked here.
    if (Type.isMediaMessage(this.type)) {
      this.owner.uploadMediaFile(this.transferManager, this.file, this.type);
    }
    Chat chat = null;
    if (this.isRoom) {
      roomChat = this.owner.getRoomChat(this.chatId);
    } else {
      chat = this.owner.getOrCreateChat(this.chatId);
      roomChat = null;
    }
    // Proceeds only when the lookup for the current mode succeeded: a non-null chat when isRoom is
    // false, or a non-null room when it is true.
    if (!(this.isRoom || chat == null) || (this.isRoom && roomChat != null)) {
      try {
        this.stanza.setStanzaId(this.message.getStanzaId());
        String typeKey = XmppChatController.getTypeKey(this.type);
        this.stanza.addExtension(new OobExtension(typeKey, this.message.getMediaUrl()));
        if (this.isRoom) {
          roomChat.sendMessage(this.stanza);
        } else {
          // Only one-to-one sends request a delivery receipt; room messages go out without one.
          DeliveryReceiptRequest.addTo(this.stanza);
          chat.sendMessage(this.stanza);
        }
        // These flags are set on the message before it is handed to the SentTagRunnable.
        this.message.setSent(true);
        this.message.setSending(false);
        DatabaseThread.post(new SentTagRunnable(this, this.message, this.isRoom, this.chatId));
        return;
      } catch (NotConnectedException | InterruptedException e) {
        this.message.setSending(false);
        DatabaseThread.post(new ResendMessageRunnable(this, this.message));
        new StringBuilder("failed to send message to chat ").append(this.isRoom ? roomChat : chat.getParticipant());
        CrashLogger.logInfoError(XmppChatController.TAG, e);
        return;
      }
    }
    this.message.setSending(false);
    DatabaseThread.post(new RetryMessageRunnable(this, this.message));
  }
}
