/*
 * Handles local "showChatMessage" broadcasts by looking up the sending user and collecting two
 * circle ids: the one the message belongs to and the one currently selected on the chat screen. It
 * passes all of these, with the intent, to a ChatMessageToast run through fragment.runOnUi.
 */
package com.pelrora.mfamily.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.UserItem;

final class ChatMessageReceiver extends BroadcastReceiver {
    final BroadcastHandlerFragment fragment;

    ChatMessageReceiver(BroadcastHandlerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Long.MIN_VALUE stands for an absent id here, and also for the unset preference and the
        // missing CIRCLE_ID below.
        long userId = intent.getLongExtra("USER_ID", Long.MIN_VALUE);
        UserItem user = fragment.userStore.getUserById(userId);
        long currentChatCircleId = AppPreferences.getLong("SELECTED_CIRCLE_ON_CHAT_SCREEN", Long
                .MIN_VALUE);
        long circleId = intent.getLongExtra("CIRCLE_ID", Long.MIN_VALUE);
        fragment.runOnUi(new ChatMessageToast(this, user, currentChatCircleId, circleId, intent));
    }
}
