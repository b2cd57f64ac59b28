package com.pelrora.mfamily.ui.dialogs;

import android.app.Activity;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.UserItem;

public final class WaitingForReplyDialog extends com.afollestad.materialdialogs.f {

  public WaitingForReplyDialog(final Activity activity, final UserItem user) {
    // The user's nickname is passed as the format argument of the waiting-for-reply string.
    super(new com.afollestad.materialdialogs.g(activity).a(R.string.waiting_for_reply).a(new Object[]{user.getNickname()}));
  }
}
