/*
 * Runnable that signs the current user out, if one exists, and then clears NEED_TO_SIGN_OUT.
 */
package com.pelrora.mfamily.ui;

import com.pelrora.mfamily.preferences.PreferenceStore;
import com.pelrora.mfamily.utils.AccountUtils;

final class MainActivity$18 implements Runnable {
    final /* synthetic */ MainActivity activity;

    MainActivity$18(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        if (this.activity.userStorage.findCurrentUser(true) != null) {
            AccountUtils.signOut(this.activity, false);
        }
        // The flag is cleared even when no current user was found, so the pending request is
        // dropped either way.
        PreferenceStore.putBoolean("NEED_TO_SIGN_OUT", false);
    }
}
