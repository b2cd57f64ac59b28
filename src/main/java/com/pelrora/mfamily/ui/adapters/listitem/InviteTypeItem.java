/*
 * Immutable list entry holding an invite label and an icon drawable, with equality and hashing
 * over both.
 */
package com.pelrora.mfamily.ui.adapters.listitem;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class InviteTypeItem
{
    private final String name;
    private final Drawable icon;

    public final String getName()
    {
        return this.name;
    }

    public final Drawable getIcon()
    {
        return this.icon;
    }

    public InviteTypeItem(String name, Drawable icon)
    {
        // Both values must be non-null; the Kotlin check throws otherwise.
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(icon, "icon");
        this.name = name;
        this.icon = icon;
    }

    public final boolean equals(Object other)
    {
        if (this != other)
        {
            if ((other instanceof InviteTypeItem))
            {
                InviteTypeItem inviteTypeItem = (InviteTypeItem) other;
                // Drawable does not override equals, so two items match only when they hold the
                // same Drawable instance and equal names.
                if ((Intrinsics.areEqual(this.name, inviteTypeItem.name)) && (Intrinsics.areEqual(this.icon, inviteTypeItem.icon)))
                {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Combines the fields as name hash × 31 + icon hash: a name hash of 2 and an icon hash of 5
     * give 67, and a null field counts as 0.
     */
    public final int hashCode()
    {
        String name = this.name;
        int nameCode;
        if (name != null)
        {
            nameCode = name.hashCode();
        } else
        {
            nameCode = 0;
        }
        int i = nameCode * 31;

        Drawable icon = this.icon;
        int iconCode;
        if (icon != null)
        {
            iconCode = icon.hashCode();
        } else
        {
            iconCode = 0;
        }
        return i + iconCode;
    }

    public final String toString()
    {
        return "InviteTypeItem(name=" + this.name + ", icon=" + this.icon + ")";
    }
}
