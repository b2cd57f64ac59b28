/*
 * Menu screens, each carrying the label text given to its constant.
 */
package com.pelrora.mfamily;

public enum MenuScreen {
    DASHBOARD("Dashboard"),
    FRIENDS_MENU("FriendsMenu");

    String label;

    MenuScreen(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
