/*
 * Menu listener for the notifications and chat entries. Each one marks its entry through
 * access$5200, logs under the MENU tag, and switches to its tab.
 */
package com.pelrora.mfamily.ui;

import com.pelrora.mfamily.preferences.PreferenceStore;
import com.pelrora.mfamily.storage.model.MenuViewItem;
import com.pelrora.mfamily.ui.adapters.MenuListener;
import com.pelrora.mfamily.utils.AppLog;

final class MainActivity$22 implements MenuListener {
    final /* synthetic */ MainActivity activity;

    MainActivity$22(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onNotificationsClick() {
        // Stores -2 under SELECTED_CIRCLE_ON_NOTIFICATION_SCREEN; only the notifications path
        // resets this value.
        PreferenceStore.putLong("SELECTED_CIRCLE_ON_NOTIFICATION_SCREEN", -2L);
        MainActivity.access$5200(this.activity, MenuViewItem.NOTIFICATIONS);
        this.activity.switchTo(Tab.NOTIFICATIONS, false);
        AppLog.log("MENU");
    }

    @Override
    public final void onChatClick() {
        MainActivity.access$5200(this.activity, MenuViewItem.CHAT);
        AppLog.log("MENU");
        // Chat passes 0 (View.VISIBLE) to access$4800 before switching tabs, whereas the other
        // listeners pass 8.
        MainActivity.access$4800(this.activity, 0);
        this.activity.switchTo(Tab.CHAT, false);
    }
}
