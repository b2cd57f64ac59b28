/*
 * On a local "shareLocation" broadcast, looks up the user named by USER_ID and hands a
 * UserNameUpdate for that user to fragment.runOnUi.
 */
package com.pelrora.mfamily.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrora.mfamily.storage.model.UserItem;

final class ShareLocationReceiver extends BroadcastReceiver {
    final BroadcastHandlerFragment fragment;

    ShareLocationReceiver(BroadcastHandlerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing extra yields Long.MIN_VALUE, which is still passed to the user store.
        long userId = intent.getLongExtra("USER_ID", Long.MIN_VALUE);
        UserItem user = fragment.userStore.getUserById(userId);
        fragment.runOnUi(new UserNameUpdate(this, user));
    }
}
