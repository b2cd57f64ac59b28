/*
 * Fluent builder for DeleteToolbar. Title and subtitle default to empty strings, the listeners
 * default to null and the toolbar defaults to visible. Each build call creates a new DeleteToolbar
 * from the current values, so one builder can produce several toolbars.
 */
package com.pelrora.mfamily.ui.views;

import android.view.View;

public final class DeleteToolbarBuilder {
    private String title = "";
    private String subtitle = "";
    private View.OnClickListener primaryClickListener;
    private View.OnClickListener secondaryClickListener;
    private boolean visible = true;

    public final DeleteToolbarBuilder setTitle(final String title) {
        this.title = title;
        return this;
    }

    public final DeleteToolbarBuilder setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public final DeleteToolbarBuilder setPrimaryClickListener(final View.OnClickListener primaryClickListener) {
        this.primaryClickListener = primaryClickListener;
        return this;
    }

    public final DeleteToolbarBuilder setSecondaryClickListener(final View.OnClickListener secondaryClickListener) {
        this.secondaryClickListener = secondaryClickListener;
        return this;
    }

    /**
     * One-way switch: no setter here makes the toolbar visible again once hide has been called.
     */
    public final DeleteToolbarBuilder hide() {
        this.visible = false;
        return this;
    }

    public final DeleteToolbar build() {
        return new DeleteToolbar(title, subtitle, primaryClickListener, secondaryClickListener, visible, (byte) 0);
    }
}
