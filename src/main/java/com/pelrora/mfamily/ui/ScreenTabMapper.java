/*
 * Maps between screens and main menu tabs in both directions. toTab finds the tab to highlight for
 * a screen, and openTab starts navigation for a tapped tab through the menu presenter. Java throws
 * NullPointerException when a switch is given null, so neither method accepts null.
 */
package com.pelrora.mfamily.ui;

import com.pelrora.mfamily.ui.main.MainMenuPresenter;

public final class ScreenTabMapper {

    /**
     * Ten screens have a tab; any other screen, such as PROFILE or SOS, returns null, so callers
     * must handle no tab. MY_FAMILY maps to MAP and LOCATION_ALERTS maps to MY_PLACES.
     */
    public static MainTab toTab(Screen screen) {
        switch (screen) {
            case MY_FAMILY:
                return MainTab.MAP;
            case FRIENDS:
                return MainTab.FRIENDS;
            case PREMIUM:
                return MainTab.PREMIUM;
            case LOCATION_ALERTS:
                return MainTab.MY_PLACES;
            case TODO_LIST:
                return MainTab.TODO_LIST;
            case CHAT:
                return MainTab.CHAT;
            case LOCATION_HISTORY:
                return MainTab.LOCATION_HISTORY;
            case NOTIFICATIONS:
                return MainTab.NOTIFICATIONS;
            case BATTERY_ALERTS:
                return MainTab.BATTERY_ALERTS;
            case SETTINGS:
                return MainTab.SETTINGS;
            default:
                return null;
        }
    }

    /**
     * Most tabs open their mapped screen without animation. For example, MY_PLACES shows
     * LOCATION_ALERTS, the inverse of toTab. CHAT opens the chat menu instead, and SOS_ALERT asks
     * the presenter's menu view to open SOS.
     */
    public static void openTab(MainTab tab, MainMenuPresenter presenter) {
        switch (tab) {
            case MAP:
                presenter.showScreen(Screen.MY_FAMILY, false);
                return;
            case FRIENDS:
                presenter.showScreen(Screen.FRIENDS, false);
                return;
            case PREMIUM:
                presenter.showScreen(Screen.PREMIUM, false);
                return;
            case MY_PLACES:
                presenter.showScreen(Screen.LOCATION_ALERTS, false);
                return;
            case TODO_LIST:
                presenter.showScreen(Screen.TODO_LIST, false);
                return;
            case CHAT:
                presenter.openChatMenu();
                return;
            case LOCATION_HISTORY:
                presenter.showScreen(Screen.LOCATION_HISTORY, false);
                return;
            case NOTIFICATIONS:
                presenter.showScreen(Screen.NOTIFICATIONS, false);
                return;
            case BATTERY_ALERTS:
                presenter.showScreen(Screen.BATTERY_ALERTS, false);
                return;
            case SETTINGS:
                presenter.showScreen(Screen.SETTINGS, false);
                return;
            case SOS_ALERT:
                presenter.getMenuView().openSos();
                return;
            default:
                return;
        }
    }
}
