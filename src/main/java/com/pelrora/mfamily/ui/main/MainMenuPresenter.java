/*
 * Builds and drives the side menu. initMenu fills a fixed list of eleven tabs, seeds the
 * notification and chat badge titles from the main panel, picks a starting tab and attaches a
 * MenuAdapter; later selection calls update that adapter and close the drawer. saveState stores
 * the selected tab under "current_selected_menu_item", and initMenu reads it back. openChatMenu
 * uses the FROM_FAMILY and LAST_OPENED_CHAT_USER_ID preferences that ChatOpenCallback writes.
 */
package com.pelrora.mfamily.ui.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.flurry.android.FlurryAgent;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.MainTab;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.ScreenTabMapper;
import com.pelrora.mfamily.ui.adapters.MenuAdapter;

import java.util.ArrayList;
import java.util.List;

public final class MainMenuPresenter extends MainActivityBase {
    final ScreenTabMapper tabMapper = new ScreenTabMapper();

    /**
     * Null means no item is highlighted, and the value survives recreation through saveState.
     */
    private MainTab selectedTab;
    /**
     * Created in initMenu and dropped in clearActivity. setSelectedTab and clearSelectedTab use it
     * without a null check, so initMenu must run before them.
     */
    private MenuAdapter menuAdapter;

    final void initMenu(final RecyclerView menuView, Bundle savedInstanceState) {
        // The order added here is the order passed to MenuAdapter.
        List<MainTab> mainTabs = new ArrayList<>();
        mainTabs.add(MainTab.MAP);
        mainTabs.add(MainTab.FRIENDS);
        mainTabs.add(MainTab.PREMIUM);
        mainTabs.add(MainTab.MY_PLACES);
        mainTabs.add(MainTab.TODO_LIST);
        mainTabs.add(MainTab.CHAT);
        mainTabs.add(MainTab.LOCATION_HISTORY);
        mainTabs.add(MainTab.NOTIFICATIONS);
        mainTabs.add(MainTab.SOS_ALERT);
        mainTabs.add(MainTab.BATTERY_ALERTS);
        mainTabs.add(MainTab.SETTINGS);

        MainPresenter mainPanel = getMainPanel();
        // This sets the title on the shared enum constant, so every user of MainTab sees it. A
        // baseCount of 3 gives "3", and 0 gives an empty title.
        MainTab.NOTIFICATIONS.setTitle(mainPanel.baseCount > 0 ? String.valueOf(mainPanel.baseCount) : "");
        MainTab.CHAT.setTitle(getMainPanel().getBadgeText());

        menuAdapter = new MenuAdapter(mainTabs, new MenuSelectionListener(this));

        if (savedInstanceState == null) {
            String action = getActivity().getStartAction();

            // A fresh start opens MAP unless the activity's start action names another tab. For
            // example, NEW_COMMENT leads to NOTIFICATIONS, and an unknown action stays on MAP.
            MainTab startTab = MainTab.MAP;
            if (action != null) {
                switch (action) {
                    case "NEW_CHECKIN":
                        startTab = MainTab.LOCATION_HISTORY;
                        break;
                    case "NEW_CHAT_MESSAGE":
                        startTab = MainTab.CHAT;
                        break;
                    case "PREMIUM_INFORM":
                    case "PREMIUM_STATUS_UPDATED":
                        startTab = MainTab.SETTINGS;
                        break;
                    case "NEW_INVITATION":
                    case "NEW_FB_INVITATION":
                    case "NEW_COMMENT":
                        startTab = MainTab.NOTIFICATIONS;
                        break;
                }
            }

            selectedTab = startTab;
        } else {
            // The saved value can be null if the selection was cleared, and setSelectedTab then
            // clears the adapter's selection.
            selectedTab = (MainTab) savedInstanceState.getSerializable("current_selected_menu_item");
        }

        menuView.setAdapter(menuAdapter);
        menuView.setLayoutManager(new LinearLayoutManager(menuView.getContext()));
        // Runs after the adapter is attached, so the starting tab is highlighted in it.
        setSelectedTab(selectedTab);
    }

    final void refreshSelection() {
        setSelectedTab(selectedTab);
    }

    final void selectScreen(Screen s) {
        setSelectedTab(ScreenTabMapper.toTab(s));
    }

    /**
     * A null tab, such as ScreenTabMapper.toTab may give for a screen in selectScreen, clears the
     * selection instead of highlighting.
     */
    final void setSelectedTab(MainTab tab) {
        if (tab != null) {
            selectedTab = tab;
            menuAdapter.selectExclusive(tab);
            getActivity().closeDrawer();
        } else {
            getActivity().closeDrawer();
            clearSelectedTab();
        }
    }

    final void clearSelectedTab() {
        // With no current selection this does nothing, not even closing the drawer.
        if (selectedTab != null) {
            menuAdapter.clearSelection();
            selectedTab = null;
            getActivity().closeDrawer();
        }
    }

    final void updateBadge(MainTab tab, long value) {
        // Does nothing before initMenu or after clearActivity.
        if (menuAdapter != null) {
            menuAdapter.setBadgeCount(tab, value);
        }
    }

    public final void openChatMenu() {
        FlurryAgent.logEvent("chat_menu");
        long lastSelectedCircleOnChatScreen = AppPreferences.getLong("LAST_OPENED_CHAT_USER_ID", Long.MIN_VALUE);
        boolean lastSelectedCircleOnChatScreenIsUserCircle =
                AppPreferences.getBoolean("FROM_FAMILY", true);
        ChatOpenCallback callback = new ChatOpenCallback(this);
        // FROM_FAMILY defaults to true, so with no saved preference the stored id is taken as a
        // circle id; when it is false, the id is looked up as a user.
        if (!lastSelectedCircleOnChatScreenIsUserCircle) {
            UserItem user = userStore.getUserById(lastSelectedCircleOnChatScreen);
            getMainPanel().selectUserCircle(user, callback);
        } else {
            getMainPanel().selectCircle(lastSelectedCircleOnChatScreen, callback);
        }
    }

    @Override
    public final void clearActivity() {
        super.clearActivity();
        if (menuAdapter != null) {
            this.menuAdapter = null;
        }
    }

    @Override
    public final void saveState(Bundle instanceState) {
        instanceState.putSerializable("current_selected_menu_item", selectedTab);
    }
}
