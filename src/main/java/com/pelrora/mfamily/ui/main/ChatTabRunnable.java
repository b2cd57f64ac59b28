package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.ui.MainTab;

/**
 * Updates the notification badge and sets the chat tab badge to extraCount.
 */
final class ChatTabRunnable implements Runnable {

    private final ChatCounterListener listener;

    ChatTabRunnable(ChatCounterListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Does nothing if the activity has been detached before this runs.
        if (listener.presenter.getActivity() != null) {
            // MainActivity is attached.
            listener.presenter.getActivity().updateNotificationsBadge();
            listener.presenter.getToolbar().updateBadge(MainTab.CHAT, listener.presenter.extraCount);
        }
    }

}
