/*
 * Visibility callback that openChatMenu hands to the main panel, and either way it ends by showing
 * the chat screen. When hidden, it first saves FROM_FAMILY as true and the active circle's network
 * id, which openChatMenu reads on its next call.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.ui.Screen;

final class ChatOpenCallback implements FragmentVisibilityListener {
    final MainMenuPresenter presenter;

    ChatOpenCallback(MainMenuPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onShown() {
        presenter.runOnUi(new ChatOpenRunnable(this));
    }

    @Override
    public final void onHidden() {
        presenter.runOnUi(() -> {
            AppPreferences.setBoolean("FROM_FAMILY", true);
            AppPreferences.setLong("LAST_OPENED_CHAT_USER_ID", presenter.groupStore.getActiveCircle()
                    .getNetworkId());
            presenter.showScreen(Screen.CHAT, false);
        });
    }
}
