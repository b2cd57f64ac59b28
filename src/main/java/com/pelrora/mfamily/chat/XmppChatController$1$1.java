/*
 * Download listener for the media file started by XmppChatController$1. On success it records in
 * the message's additional info that the file is loaded and where it is, persists the message and
 * notifies the owner. On failure it delegates to the parent's onLoadFailed.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.storage.model.ChatMessage.InfoKeys;
import com.pelrora.mfamily.utils.FileDownloadListener;

final class XmppChatController$1$1 implements FileDownloadListener {

  final XmppChatController$1 parent;

  XmppChatController$1$1(XmppChatController$1 parent) {
    this.parent = parent;
  }

  @Override
  public final void onSuccess(String path) {
    this.parent.message.getAdditionalInfo().put(InfoKeys.IS_FILE_LOADING, Boolean.FALSE);
    this.parent.message.getAdditionalInfo().put(InfoKeys.IS_FILE_LOADED, Boolean.TRUE);
    this.parent.message.getAdditionalInfo().put(InfoKeys.FILE_PATH, path);
    // Observers are notified with the instance returned by saveMessage, not with the parent's
    // copy.
    ChatMessage message = this.parent.owner.saveMessage(this.parent.message);
    this.parent.owner.notifyMessageUpdated(message);
  }

  @Override
  public final void onFailure() {
    this.parent.onLoadFailed();
  }
}
