/*
 * Runnable posted by ChatOpenCallback.onShown that shows the chat screen through the callback's
 * presenter, passing false.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.ui.Screen;

final class ChatOpenRunnable implements Runnable {
    private final ChatOpenCallback callback;

    ChatOpenRunnable(ChatOpenCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.presenter.showScreen(Screen.CHAT, false);
    }
}
