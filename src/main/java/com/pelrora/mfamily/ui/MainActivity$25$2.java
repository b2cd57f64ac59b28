/*
 * Runnable that MainActivity$25.onNotFound posts to the UI thread. It sets FROM_FAMILY, stores the
 * selected circle's network id as LAST_OPENED_CHAT_USER_ID, and then opens the chat tab.
 */
package com.pelrora.mfamily.ui;

import com.pelrora.mfamily.preferences.PreferenceStore;

final class MainActivity$25$2 implements Runnable {
    final /* synthetic */ MainActivity$25 outer;

    MainActivity$25$2(MainActivity$25 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        PreferenceStore.putBoolean("FROM_FAMILY", true);
        PreferenceStore.putLong("LAST_OPENED_CHAT_USER_ID", this.outer.activity.circleStorage.getSelectedCircle().getNetworkId());
        this.outer.activity.switchTo(Tab.CHAT, false);
    }
}
