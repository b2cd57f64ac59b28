/*
 * Immutable description of one toolbar entry: title, subtitle, string, icon and colour resources,
 * navigation style, click listeners, flags, a device filter and a circle. Only
 * ToolbarBuilder.build creates it, by passing itself to the constructor, which copies each builder
 * field. Equality covers most fields plus the FlagsBase state. The hash is computed from a smaller
 * set of fields.
 */
package com.pelrora.mfamily.ui.views;

import android.view.View;

import com.pelrora.mfamily.storage.model.CircleItem;

public final class ActionBarItem extends FlagsBase {
    public final boolean dismissible;
    public final int iconRes;
    public final String title;
    public final ToolbarType navigationMode;
    public final View.OnClickListener primaryClickListener;
    public final View.OnClickListener secondaryClickListener;
    public final boolean selected;
    public final boolean enabled;
    public final DeviceSelectionConfig filter;
    public final CircleItem circle;
    public final int colorRes;
    public final int stringRes;
    public final String subtitle;
    public final boolean showTitle;

    /**
     * Copies the builder's current values, so later builder changes do not affect this item.
     * Listeners, filter and circle are shared by reference. The builder's showIcon becomes the
     * inherited visibleFlag.
     */
    protected ActionBarItem(ToolbarBuilder builder) {
        this.navigationMode = builder.navigationMode;
        this.iconRes = builder.iconRes;
        this.title = builder.title;
        this.primaryClickListener = builder.primaryClickListener;
        this.secondaryClickListener = builder.secondaryClickListener;
        this.selected = builder.selected;
        this.enabled = builder.enabled;
        this.filter = builder.filter;
        this.circle = builder.circle;
        this.visibleFlag = builder.showIcon;
        this.colorRes = builder.colorRes;
        this.stringRes = builder.stringRes;
        this.subtitle = builder.subtitle;
        this.showTitle = builder.showTitle;
        this.dismissible = builder.dismissible;
    }

    /**
     * Compares FlagsBase state and then title, subtitle, dismissible, the resources, flags,
     * navigation mode, listeners, filter and circle. stringRes and showTitle are not compared, so
     * two items that differ only in those count as equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ActionBarItem that = (ActionBarItem) o;

        if (iconRes != that.iconRes) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (dismissible != that.dismissible) return false;
        if (selected != that.selected) return false;
        if (enabled != that.enabled) return false;
        if (colorRes != that.colorRes) return false;
        if (navigationMode != that.navigationMode) return false;
        if (primaryClickListener != null ? !primaryClickListener.equals(that.primaryClickListener) : that.primaryClickListener != null)
            return false;
        if (secondaryClickListener != null ? !secondaryClickListener.equals(that.secondaryClickListener) : that.secondaryClickListener != null)
            return false;
        if (filter != null ? !filter.equals(that.filter) : that.filter != null) return false;
        if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null)
            return false;
        return circle != null ? circle.equals(that.circle) : that.circle == null;

    }

    /**
     * Hashes a subset of the fields that equals checks, leaving out title, subtitle and
     * dismissible. Equal items therefore still hash alike, while items that differ only in those
     * fields get the same hash.
     */
    @Override
    public final int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (navigationMode != null ? navigationMode.hashCode() : 0);
        result = 31 * result + iconRes;
        result = 31 * result + (primaryClickListener != null ? primaryClickListener.hashCode() : 0);
        result = 31 * result + (secondaryClickListener != null ? secondaryClickListener.hashCode() : 0);
        result = 31 * result + (selected ? 1 : 0);
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + (filter != null ? filter.hashCode() : 0);
        result = 31 * result + (circle != null ? circle.hashCode() : 0);
        result = 31 * result + colorRes;
        return result;
    }
}
