/*
 * Holds the mutable settings for one toolbar entry tied to a circle: navigation style, icon and
 * colour resources, two click listeners, selected and enabled flags, a device filter and the
 * circle. Callers set the public fields directly, and equals and hashCode compare those fields on
 * top of the FlagsBase state. Because the fields stay writable, changing one after the item is
 * used as a hash key or set element changes its hash.
 */
package com.pelrora.mfamily.ui.views;

import android.view.View;

import com.pelrora.mfamily.storage.model.CircleItem;

public final class ActionBarCircleItem extends FlagsBase {
    public ToolbarType navigationMode;
    public int iconRes;
    public View.OnClickListener primaryClickListener;
    public View.OnClickListener secondaryClickListener;
    public boolean selected;
    public boolean enabled;
    public DeviceSelectionConfig filter;
    public CircleItem circle;
    public int colorRes;

    /**
     * Requires the exact same class and equal FlagsBase state, then compares every field declared
     * here. Listeners are compared with their own equals, so two items holding separate listener
     * instances are unequal unless the listener class overrides equals.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ActionBarCircleItem that = (ActionBarCircleItem) o;

        if (iconRes != that.iconRes) return false;
        if (selected != that.selected) return false;
        if (enabled != that.enabled) return false;
        if (colorRes != that.colorRes) return false;
        if (navigationMode != that.navigationMode) return false;
        if (primaryClickListener != null ? !primaryClickListener.equals(that.primaryClickListener) : that.primaryClickListener != null)
            return false;
        if (secondaryClickListener != null ? !secondaryClickListener.equals(that.secondaryClickListener) : that.secondaryClickListener != null)
            return false;
        if (filter != null ? !filter.equals(that.filter) : that.filter != null) return false;
        return circle != null ? circle.equals(that.circle) : that.circle == null;

    }

    /**
     * Starts from the FlagsBase hash and folds in the same nine fields that equals compares, each
     * multiplied by 31. This keeps equal items hashing alike, with null references counted as 0
     * and booleans as 1 or 0.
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
