package com.pelrora.mfamily.ui.views;

import android.view.View;

/**
 * hold toolbar buttons configuration
 * use {@link ToolbarButtonConfigBuilder} to pass arguments
 */
public final class ToolbarButtonConfig extends FlagsBase
{
    /**
     * toolbar button type: 'back' or 'menu'
     */
    public ToolbarButtonType type;

    /**
     * display to user toolbar TextView title
     */
    public String title;

    /**
     * whether we need to show divider into toolbar
     */
    public boolean showDivider;

    /**
     * display to user toolbar TextView subtitle
     */
    public String subtitle;

    /**
     * icon for necessary button
     */
    public int iconResId;

    /**
     * click listener for left toolbar button
     */
    public View.OnClickListener primaryClickListener;

    /**
     * click listener for center toolbar button
     */
    public View.OnClickListener secondaryClickListener;

    /**
     * click listener for right toolbar button
     */
    public View.OnClickListener tertiaryClickListener;

    public boolean showIcon;

    public boolean showTitle;

    public boolean showSubtitle;

    /**
     * tint color for toolbar button
     */
    public int tintColorRes;

    /**
     * Package-private, so configs are built through ToolbarButtonConfigBuilder. The arguments are
     * positional and include several booleans in a row, so their order must match the build call
     * exactly.
     */
    ToolbarButtonConfig(ToolbarButtonType type, String title, String subtitle,
                                int iconResId, View.OnClickListener primaryClickListener,
                                View.OnClickListener secondaryClickListener,
                                View.OnClickListener tertiaryClickListener, boolean showIcon,
                                boolean showTitle, boolean showSubtitle,
                                boolean visibleFlag, int tintColorRes, boolean enabledFlag, boolean showDivider)
    {
        // The FlagsBase defaults set by super are overwritten right after by the passed
        // visibleFlag and enabledFlag.
        super();
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.iconResId = iconResId;
        this.primaryClickListener = primaryClickListener;
        this.secondaryClickListener = secondaryClickListener;
        this.tertiaryClickListener = tertiaryClickListener;
        this.showIcon = showIcon;
        this.showTitle = showTitle;
        this.showSubtitle = showSubtitle;
        this.visibleFlag = visibleFlag;
        this.tintColorRes = tintColorRes;
        this.enabledFlag = enabledFlag;
        this.showDivider = showDivider;
    }
}
