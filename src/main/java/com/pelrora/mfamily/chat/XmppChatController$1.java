/*
 * Action1 that takes the HTTP response for a message's media and either streams the body to a
 * local file or marks the file as not loading. On success the file name is derived from the media
 * URL, and the download outcome goes to an XmppChatController$1$1 listener. onLoadFailed serves
 * both the failed-response path and that listener's failure path.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.storage.model.ChatMessage.InfoKeys;
import com.pelrora.mfamily.transfer.S3Support;
import com.pelrora.mfamily.utils.FileUtil;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.functions.Action1;

final class XmppChatController$1 implements Action1 {
  final String mediaUrl;

  final ChatMessage message;
  final XmppChatController owner;

  XmppChatController$1(XmppChatController owner, String mediaUrl, ChatMessage message) {
    this.owner = owner;
    this.mediaUrl = mediaUrl;
    this.message = message;
  }

  @Override
  public final void call(Object obj) {
    Response response = (Response) obj;
    // Retrofit treats only 2xx codes as successful, so a 404 goes straight to onLoadFailed.
    if (response.isSuccessful()) {
      String fileName = S3Support.getFileName(this.mediaUrl);
      FileUtil.downloadFile((ResponseBody) response.body(), fileName, new XmppChatController$1$1(this));
      return;
    }
    onLoadFailed();
  }

  final void onLoadFailed() {
    this.message.getAdditionalInfo().put(InfoKeys.IS_FILE_LOADING, Boolean.valueOf(false));
    this.owner.saveMessage(this.message);
  }
}
