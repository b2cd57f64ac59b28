/*
 * File-load callback for one message. On error it clears the loading flag in the message's
 * additional info, saves the message and reports the download failure with the saved copy. On
 * completion it posts a FileLoadedRunnable carrying the url to DatabaseThread.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.storage.model.ChatMessage.InfoKeys;

final class XmppChatController$8 extends FileLoadCallback {
  final ChatMessage message;

  XmppChatController$8(XmppChatController owner, ChatMessage message) {
    super(owner);
    this.message = message;
  }

  @Override
  public final void onError() {
    // Unlike onComplete, this path saves on the calling thread instead of posting to
    // DatabaseThread.
    this.message.getAdditionalInfo().put(InfoKeys.IS_FILE_LOADING, Boolean.valueOf(false));
    this.owner.notifyDownloadFailed(this.owner.saveMessage(this.message));
  }

  @Override
  public final void onComplete(String url) {
    DatabaseThread.post(new FileLoadedRunnable(this, this.message, url));
  }
}
