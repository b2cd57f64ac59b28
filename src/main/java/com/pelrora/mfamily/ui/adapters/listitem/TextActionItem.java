/*
 * List row with an icon resource, a text, a color, an optional changeable subtitle and a required
 * Kotlin no-argument click callback that returns Unit.
 */
package com.pelrora.mfamily.ui.adapters.listitem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class TextActionItem extends ListItem
{
    private final int iconRes;
    private final String text;
    private final int color;
    /**
     * The only mutable field; it may be null, which is what the four-argument constructor passes.
     */
    private String subtitle;
    private final Function0<Unit> clickAction;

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

    /**
     * Returns the callback itself; invoking it is up to the caller.
     */
    public final Function0<Unit> getClickAction()
    {
        return this.clickAction;
    }

    /**
     * A row without a subtitle.
     */
    public TextActionItem(int iconRes, String text, int color, Function0<Unit> clickAction)
    {
        this(iconRes, text, color, null, clickAction);
    }

    public TextActionItem(int iconRes, String text, int color, String subtitle, Function0<Unit> clickAction)
    {
        Intrinsics.checkParameterIsNotNull(text, "text");
        // Text and click action are required; the int fields and the subtitle are not checked.
        Intrinsics.checkParameterIsNotNull(clickAction, "clickAction");
        this.iconRes = iconRes;
        this.text = text;
        this.color = color;
        this.subtitle = subtitle;
        this.clickAction = clickAction;
    }
}
