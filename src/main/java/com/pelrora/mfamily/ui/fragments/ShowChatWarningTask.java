package com.pelrora.mfamily.ui.fragments;

import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

/**
 * Warning task implementation that shows warning if fragment is added and selected
 */
final class ShowChatWarningTask implements Runnable {

  private final ChatVideoChooserCallback chatChooser;
  private final String message;

  ShowChatWarningTask(ChatVideoChooserCallback chatChooser, String message) {
    this.chatChooser = chatChooser;
    this.message = message;
  }

  /**
   * Both checks run when the task executes, not when it is posted, so a fragment removed or paged
   * away meanwhile shows nothing.
   */
  @Override
  public void run() {
    final ChatVideoChooserCallback chooser = chatChooser;
    final String msg = message;

    if (!chooser.chatFragment.isAdded()) return;
    if (!chooser.chatFragment.isPageSelected()) return;

    SnackbarHelper.showMessage(chooser.chatFragment.getActivity(), msg, 5000, NoticeType.WARNING);
    // The next pending video is sent only after the warning is shown, and only if both checks
    // passed.
    chooser.chatFragment.sendNextPendingVideo();
  }
}
