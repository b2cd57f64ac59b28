/*
 * Receives menu events from the MenuAdapter built in MainMenuPresenter.initMenu. A plain item
 * selection is forwarded to ScreenTabMapper.openTab, while a badge click on the notifications or
 * chat item selects that tab and switches straight to its screen.
 */
package com.pelrora.mfamily.ui.main;

import android.view.View;

import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.ui.MainTab;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.ScreenTabMapper;
import com.pelrora.mfamily.ui.adapters.MenuItemListener;
import com.pelrora.mfamily.utils.CrashLogger;

final class MenuSelectionListener implements MenuItemListener {
    final MainMenuPresenter presenter;

    MenuSelectionListener(MainMenuPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onMenuItemSelected(MainTab tab) {
        ScreenTabMapper.openTab(tab, presenter);
    }

    @Override
    public final void onMenuItemBadgeClicked(MainTab tab) {
        switch (tab) {
            case NOTIFICATIONS:
                // Stores -2 as the selected circle for the notification screen before switching to
                // it.
                AppPreferences.setLong("SELECTED_CIRCLE_ON_NOTIFICATION_SCREEN", -2L);
                presenter.setSelectedTab(MainTab.NOTIFICATIONS);
                presenter.getActivity().switchScreen(Screen.NOTIFICATIONS, false);
                CrashLogger.logDebug("MENU");
                break;
            case CHAT:
                presenter.setSelectedTab(MainTab.CHAT);
                CrashLogger.logDebug("MENU");
                // Only the chat path makes the drop-down visible, and tabs other than these two
                // ignore badge clicks.
                presenter.getActivity().setDropDownVisibility(View.VISIBLE);
                presenter.getActivity().switchScreen(Screen.CHAT, false);
                break;
            default:
                break;
        }
    }
}
