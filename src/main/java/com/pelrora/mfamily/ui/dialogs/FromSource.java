package com.pelrora.mfamily.ui.dialogs;

/**
 * Places an action can be started from, with their labels.
 */
public enum FromSource {
    /**
     * Each label is fixed text describing where the action started.
     */
    FROM_USER_CARD_FRAGMENT("from user card"),
    FROM_FRIENDS_MAP_FRAGMENT("from friends map"),
    FROM_TODO_LIST_FRAGMENT("from to-do menu"),
    FROM_MAP("from a map");

    private final String label;

    FromSource(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

}
