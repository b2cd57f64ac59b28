/*
 * Base for entries of the contacts list: each carries a selection flag, false until set, and
 * reports its own view type.
 */
package com.pelrora.mfamily.ui.adapters;

abstract class ListItem {

    private boolean selected;

    ListItem() {

    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    abstract int getViewType();
}
