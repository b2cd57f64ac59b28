/*
 * Fluent builder that collects toolbar button settings and produces a ToolbarButtonConfig from
 * build. The constructor sets the defaults: type MENU, the visible and enabled flags on, and
 * subtitle and divider shown. Icon display, title display, the icon id and the tint start at false
 * or zero. Each setter stores one value and returns this for chaining. build copies the current
 * field values into a new config, so changing the builder afterwards does not change configs
 * already built.
 */
package com.pelrora.mfamily.ui.views;

import android.view.View;

import com.carrotrocket.geozilla.R;

public final class ToolbarButtonConfigBuilder
{
    private ToolbarButtonType type;
    private boolean showIcon;
    private boolean showTitle;
    private boolean showDivider;
    private String title;
    private String subtitle;
    private boolean showSubtitle;

    /**
     * primary button is left toolbar button
     */
    private View.OnClickListener primaryClickListener;

    /**
     * secondary button is center toolbar button
     */
    private View.OnClickListener secondaryClickListener;

    /**
     * click listener for right toolbar button
     */
    private View.OnClickListener tertiaryClickListener;

    /**
     * icon for necessary button
     */
    private int iconResId;

    /**
     *
     * @see ToolbarButtonConfig#visibleFlag
     */
    private boolean visibleFlag;

    /**
     *
     * @see ToolbarButtonConfig#enabledFlag
     */
    private boolean enabledFlag;

    /**
     *
     * @see ToolbarButtonConfig#tintColorRes
     */
    private int tintColorRes;

    public ToolbarButtonConfigBuilder()
    {
        visibleFlag = enabledFlag = true;
        showSubtitle = true;
        // No method of the builder changes showDivider, so every config it builds has the divider
        // on.
        showDivider = true;
        type = ToolbarButtonType.MENU;
    }

    public final ToolbarButtonConfigBuilder setType(ToolbarButtonType type)
    {
        this.type = type;
        return this;
    }

    public final ToolbarButtonConfigBuilder setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public final ToolbarButtonConfigBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public final ToolbarButtonConfigBuilder setIconResId(int iconResId)
    {
        this.iconResId = iconResId;
        return this;
    }

    public final ToolbarButtonConfigBuilder setPrimaryClickListener(View.OnClickListener clickListener)
    {
        this.primaryClickListener = clickListener;
        return this;
    }

    public final ToolbarButtonConfigBuilder setSecondaryClickListener(View.OnClickListener clickListener)
    {
        this.secondaryClickListener = clickListener;
        return this;
    }

    public final ToolbarButtonConfigBuilder setTertiaryClickListener(View.OnClickListener clickListener)
    {
        this.tertiaryClickListener = clickListener;
        return this;
    }


    public final ToolbarButtonConfigBuilder setCompact(boolean compact)
    {
        // The compact value is stored as showIcon and becomes the config's showIcon.
        this.showIcon = compact;
        return this;
    }

    public final ToolbarButtonConfigBuilder setBordered(boolean bordered)
    {
        // The bordered value is stored as showTitle.
        this.showTitle = bordered;
        return this;
    }

    public final ToolbarButtonConfigBuilder setClickable(boolean clickable) {
        // The clickable value is stored as showSubtitle, which is otherwise true by default.
        this.showSubtitle = clickable;
        return this;
    }

    public final ToolbarButtonConfigBuilder hideLeading()
    {
        // Clears visibleFlag, the visibility flag that the built config inherits from FlagsBase.
        this.visibleFlag = false;
        return this;
    }

    public final ToolbarButtonConfigBuilder useDefaultTint()
    {
        // Sets the tint to the primary colour resource; without this call tintColorRes stays 0.
        this.tintColorRes = R.color.primary;
        return this;
    }

    public final ToolbarButtonConfigBuilder hideTrailing()
    {
        // Clears enabledFlag, the enabled flag that the built config inherits from FlagsBase.
        this.enabledFlag = false;
        return this;
    }

    public final ToolbarButtonConfig build()
    {
        // The arguments must follow the config constructor's order exactly, because the many
        // boolean parameters would still compile if two were swapped.
        return new ToolbarButtonConfig(type, title, subtitle, iconResId, primaryClickListener, secondaryClickListener,
                tertiaryClickListener, showIcon, showTitle, showSubtitle, visibleFlag, tintColorRes, enabledFlag, showDivider);
    }
}
