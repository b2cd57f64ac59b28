/*
 * Runnable that refreshes the current user, but only when the given status map has an entry for
 * that user's network id.
 */
package com.pelrora.mfamily.ui;

import com.pelrora.mfamily.controllers.UserStatus;
import com.pelrora.mfamily.storage.model.UserItem;

import java.util.Map;

final class MainActivity$15 implements Runnable {
    final /* synthetic */ MainActivity activity;
    final /* synthetic */ Map val$statusByUserId;

    MainActivity$15(MainActivity mainActivity, Map map) {
        this.activity = mainActivity;
        this.val$statusByUserId = map;
    }

    @Override
    public final void run() {
        UserItem currentUser = this.activity.userStorage.findCurrentUser(true);
        // If there is no current user, or the map has no status for it, nothing changes. The cast
        // to UserStatus only feeds a null check.
        if (currentUser != null && ((UserStatus) this.val$statusByUserId.get(currentUser.getNetworkId())) != null) {
            this.activity.updateCurrentUser();
        }
    }
}
