/*
 * Runnable that starts the upload of a message's attached file and wires the result into the send
 * flow. It builds a new TransferManager from S3Support's credentials provider and reads the local
 * path from the info map under InfoKeys.FILE_PATH. It targets the media folder for the message
 * type and posts the UploadModel's runnable to the owner's executor. XmppChatController$7$1
 * receives the upload outcome.
 */
package com.pelrora.mfamily.chat;

import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.storage.model.ChatMessage.InfoKeys;
import com.pelrora.mfamily.transfer.S3Support;
import com.pelrora.mfamily.transfer.upload.UploadModel;

import java.io.File;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;

final class XmppChatController$7 implements Runnable {
  final Map info;
  final ChatMessage message;
  final long chatId;
  final Message stanza;
  final XmppChatController owner;

  XmppChatController$7(XmppChatController owner, Map info, ChatMessage message, long chatId, Message stanza) {
    this.owner = owner;
    this.info = info;
    this.message = message;
    this.chatId = chatId;
    this.stanza = stanza;
  }

  @Override
  public final void run() {
    TransferManager transferManager = new TransferManager(S3Support.getCredentialsProvider());
    // A missing FILE_PATH entry makes new File(null) throw NullPointerException here, before
    // anything is posted.
    this.owner.executor.post(new UploadModel(this.owner.appContext, new File((String) this.info.get(InfoKeys.FILE_PATH)), XmppChatController.getMediaFolder(this.message.getType()), transferManager, new XmppChatController$7$1(this)).toRunnable());
  }
}
