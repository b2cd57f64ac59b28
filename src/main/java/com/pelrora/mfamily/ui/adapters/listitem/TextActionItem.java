package com.pelrora.mfamily.ui.adapters.listitem;

import kotlin.jvm.internal.Intrinsics;

/**
 * A list row with icon, text, color, an optional subtitle that can change, and a required click
 * action.
 */
public final class TextActionItem extends ListItem
{
    private final int iconRes;
    private final String text;
    private final int color;
    private String subtitle;
    private final b.e.a.a_2<b.m> clickAction;

    public final int getIconRes()
    {
        return this.iconRes;
    }

    public final void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public final String getText()
    {
        return this.text;
    }

    public final int getColor()
    {
        return this.color;
    }

    public final String getSubtitle()
    {
        return this.subtitle;
    }

    public final b.e.a.a_2<b.m> getClickAction()
    {
        return this.clickAction;
    }

    public TextActionItem(int iconRes, String text, int color, String subtitle, b.e.a.a_2<b.m> clickAction)
    {
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(clickAction, "clickAction");
        this.iconRes = iconRes;
        this.text = text;
        this.color = color;
        this.subtitle = subtitle;
        this.clickAction = clickAction;
    }
}
