/*
 * Wraps a required user with a checked flag that starts false; with no equals override, items
 * compare by identity.
 */
package com.pelrora.mfamily.ui.adapters.listitem;

import com.pelrora.mfamily.storage.model.UserItem;

import kotlin.jvm.internal.Intrinsics;

public final class SelectableUserItem
{
    private final UserItem user;
    private boolean checked;

    public final UserItem getUser()
    {
        return this.user;
    }

    public final void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public final boolean isChecked()
    {
        return this.checked;
    }

    public SelectableUserItem(UserItem user)
    {
        // Throws when user is null.
        Intrinsics.checkParameterIsNotNull(user, "user");
        this.user = user;
        this.checked = false;
    }
}
