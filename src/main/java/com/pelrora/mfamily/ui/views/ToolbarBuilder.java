/*
 * Fluent builder for ActionBarItem. Setters write package-private fields, and build passes the
 * builder itself to the ActionBarItem constructor, which copies them. Each build call creates a
 * new item, so one builder can be reused. primaryClickListener, circle and enabled have no setter
 * here, so build keeps null, null and true unless package code writes those fields directly.
 */
package com.pelrora.mfamily.ui.views;

import android.view.View;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.CircleItem;

public final class ToolbarBuilder {
    int iconRes;
    String title;
    View.OnClickListener primaryClickListener;
    View.OnClickListener secondaryClickListener;
    boolean selected;
    DeviceSelectionConfig filter;
    CircleItem circle;
    /**
     * Defaults to true; it becomes the item's inherited visibleFlag.
     */
    boolean showIcon = true;
    int colorRes;
    int stringRes;
    String subtitle;
    public boolean showTitle;
    public boolean dismissible;
    /**
     * MENU is the navigation mode used unless one of the three mode setters is called.
     */
    ToolbarType navigationMode = ToolbarType.MENU;
    boolean enabled = true;

    public final ToolbarBuilder setNavigationMode(final ToolbarType navigationMode) {
        this.navigationMode = navigationMode;
        return this;
    }

    /**
     * Alias of setNavigationMode, as is setType; all three write the same field.
     */
    public final ToolbarBuilder setNavigationButton(final ToolbarType navigationMode) {
        return setNavigationMode(navigationMode);
    }

    public final ToolbarBuilder setType(final ToolbarType navigationMode) {
        return setNavigationMode(navigationMode);
    }

    public final ToolbarBuilder setFilter(final DeviceSelectionConfig filter) {
        this.filter = filter;
        return this;
    }

    /**
     * Sets the fixed refresh drawable; no setter here accepts an arbitrary icon resource.
     */
    public final ToolbarBuilder setRefreshIcon() {
        this.iconRes = R.drawable.refresh_location;
        return this;
    }


    public final ToolbarBuilder setSecondaryClickListener(final View.OnClickListener secondaryClickListener) {
        this.secondaryClickListener = secondaryClickListener;
        return this;
    }

    public final ToolbarBuilder setChatTitle() {
        this.stringRes = R.string.chat;
        return this;
    }

    public final ToolbarBuilder setSelected(final boolean selected) {
        this.selected = selected;
        return this;
    }

    public final ToolbarBuilder hideIcon() {
        this.showIcon = false;
        return this;
    }

    /**
     * Always sets R.color.primary; no other colour can be chosen through this builder.
     */
    public final ToolbarBuilder setColorRes() {
        this.colorRes = R.color.primary;
        return this;
    }

    /**
     * The action text, shown in place of an icon.
     */
    public final ToolbarBuilder setActionText(final String actionText) {
        // Stored in subtitle, which ActionBarItem exposes and compares as its subtitle.
        this.subtitle = actionText;
        return this;
    }

    public final ToolbarBuilder setTitle(final String title) {
        this.title = title;
        return this;
    }

    public final ActionBarItem build() {
        return new ActionBarItem(this);
    }

}
