/*
 * Value object for a toolbar with a title, subtitle and two click listeners, whose visibility
 * lives in the inherited visibleFlag. DeleteToolbarBuilder creates it through the package-private
 * constructor, which only forwards to the private one. equals and hashCode both cover the
 * FlagsBase state and the same four fields.
 */
package com.pelrora.mfamily.ui.views;

import android.view.View;

public final class DeleteToolbar extends FlagsBase {
    public String title;
    public String subtitle;
    public View.OnClickListener primaryClickListener;
    public View.OnClickListener secondaryClickListener;

    /**
     * The byte argument is ignored; this constructor is the package-visible entry point to the
     * private one.
     */
    DeleteToolbar(String title, String subtitle, View.OnClickListener primaryClickListener,
                  View.OnClickListener secondaryClickListener, boolean visible, byte ignored) {
        this(title, subtitle, primaryClickListener, secondaryClickListener, visible);
    }

    private DeleteToolbar(String title, String subtitle, View.OnClickListener primaryClickListener,
                          View.OnClickListener secondaryClickListener, boolean visible) {
        this.title = title;
        this.subtitle = subtitle;
        this.primaryClickListener = primaryClickListener;
        this.secondaryClickListener = secondaryClickListener;
        this.visibleFlag = visible;
    }

    /**
     * The exact class and equal FlagsBase state are required before the title, subtitle and both
     * listeners are compared.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        DeleteToolbar that = (DeleteToolbar) o;

        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null)
            return false;
        if (primaryClickListener != null ? !primaryClickListener.equals(that.primaryClickListener) : that.primaryClickListener != null)
            return false;
        return secondaryClickListener != null ? secondaryClickListener.equals(that.secondaryClickListener) : that.secondaryClickListener == null;

    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (primaryClickListener != null ? primaryClickListener.hashCode() : 0);
        result = 31 * result + (secondaryClickListener != null ? secondaryClickListener.hashCode() : 0);
        return result;
    }
}
