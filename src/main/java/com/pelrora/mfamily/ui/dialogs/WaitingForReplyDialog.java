/*
 * Content-only dialog whose text is the waiting-for-reply string formatted with the given user's
 * nickname; a null user throws while the builder is being created.
 */
package com.pelrora.mfamily.ui.dialogs;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.UserItem;

public final class WaitingForReplyDialog extends MaterialDialog {

  public WaitingForReplyDialog(final Activity activity, final UserItem user) {
    super(new MaterialDialog.Builder(activity).content(R.string.waiting_for_reply, user.getNickname()));
  }
}
