/*
 * Handles the result of the chat video picker. Only the first chosen video is used. It is refused
 * when it looks remote, or when it is larger than 52428800 bytes (50 × 1024 × 1024). Otherwise it
 * is renamed to a generated name and sent as a VIDEO message through chatManager, either to one
 * user or to the selected circle. When a video is refused for size, or picking fails,
 * sendNextPendingVideo moves on to the next queued video. Picker errors are posted to the
 * fragment's handler as a ShowChatWarningTask.
 */
package com.pelrora.mfamily.ui.fragments;

import android.net.Uri;

import com.carrotrocket.geozilla.R;
import com.kbeanie.multipicker.api.callbacks.VideoPickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenVideo;
import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.utils.FileUtil;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

import java.io.File;
import java.util.List;

final class ChatVideoChooserCallback implements VideoPickerCallback {

  final ChatFragment chatFragment;

  ChatVideoChooserCallback(ChatFragment chatFragment) {
    this.chatFragment = chatFragment;
  }

  @Override
  public void onVideosChosen(List<ChosenVideo> list) {
    if (list != null && !list.isEmpty()) {
      File f = new File(list.get(0).getOriginalPath());
      // The picked path is turned into a file URI so that the fragment's Google Drive check can
      // reject it.
      if (ChatFragment.isGoogleDriveUri(Uri.fromFile(f))) {
        chatFragment.showUnsupportedFileDialog();
        return;
      }

      if (f.getAbsolutePath() != null) {
        // A path that begins with "http" is not a local file, so it gets the same unsupported-file
        // dialog.
        if (f.getAbsolutePath().startsWith("http")) {
          chatFragment.showUnsupportedFileDialog();
          return;
        } else if (f.length() > 52428800L) {
          // 50 MB in bytes

          chatFragment.sendNextPendingVideo();
          SnackbarHelper.showMessage(chatFragment.activity,
              chatFragment.getString(R.string.file_is_too_large, 50L),
              5000,
              NoticeType.ERROR);
          return;
        }
      }

      if (f.length() <= 52428800L) {
        // The new name is generated from the extension of the display name and stays in the same
        // directory as the original.
        File newFile = new File(f.getParentFile(),
            FileUtil.generateFileName(FileUtil.getFileExtension(list.get(0).getDisplayName())));
        FileUtil.renameFile(f, newFile);

        // Passing ownerOnly false grants read permission to every user, not only the owner.
        newFile.setReadable(true, false);

        final String stanzaId;
        // The head of pendingVideos is consumed so that the send reuses its stanza id. With an
        // empty queue an empty id is passed.
        if (chatFragment.pendingVideos.isEmpty()) {
          stanzaId = "";
        } else {
          stanzaId = chatFragment.pendingVideos.remove(0).getStanzaId();
        }

        // A header item stands for a circle, so the video goes to the selected circle. Any other
        // item goes to that item's user.
        if (!chatFragment.selectedItem.isHeader()) {
          chatFragment.chatManager.sendFileToUser(chatFragment.activity,
              chatFragment.selectedItem.getUser().getNetworkId(), newFile, ChatMessage.Type.VIDEO,
              stanzaId);
        } else {
          chatFragment.chatManager.sendFileToCircle(chatFragment.activity,
              chatFragment.getSelectedCircle().getNetworkId(),
              newFile, ChatMessage.Type.VIDEO,
              stanzaId);
        }
      } else {
        // The handler runs this UI work on its looper instead of on the callback's thread.
        chatFragment.handler.post(() -> {
          chatFragment.sendNextPendingVideo();
          SnackbarHelper.showMessage(chatFragment.activity,
              chatFragment.getString(R.string.file_is_too_large, 50L),
              5000,
              NoticeType.ERROR);
        });
      }
    }
  }

  @Override
  public void onError(String s) {
    // The warning and the next pending send run later on the handler, after the fragment checks
    // done in that task.
    chatFragment.handler.post(new ShowChatWarningTask(this, s));
  }
}
