/*
 * Upload callback whose only job is to delete the local file once the upload ends, whether it
 * completed or failed; the result of delete is ignored.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.transfer.upload.UploadCallback;

import java.io.File;

final class XmppChatController$4 implements UploadCallback {
  final File file;
  final XmppChatController owner;

  XmppChatController$4(XmppChatController owner, File file) {
    this.owner = owner;
    this.file = file;
  }

  @Override
  public final void onComplete(String url) {
    this.file.delete();
  }

  @Override
  public final void onError(Exception exception) {
    this.file.delete();
  }
}
