/*
 * User entry with a checked flag that starts false; the user is required. equals and hashCode
 * include the flag, so toggling it changes both.
 */
package com.pelrora.mfamily.ui.adapters.listitem;

import com.pelrora.mfamily.storage.model.UserItem;

import kotlin.jvm.internal.Intrinsics;

public final class SharePlaceUser
{
    private UserItem user;
    private boolean checked;

    public final UserItem getUser()
    {
        return this.user;
    }

    /**
     * This changes equality and the hash, so an entry held in a hash-based set must be removed
     * before toggling and added back afterwards.
     */
    public final void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public final boolean isChecked()
    {
        return this.checked;
    }

    public SharePlaceUser(UserItem user)
    {
        Intrinsics.checkParameterIsNotNull(user, "user");
        this.user = user;
        this.checked = false;
    }

    public final boolean equals(Object other)
    {
        if (this != other)
        {
            if ((other instanceof SharePlaceUser))
            {
                SharePlaceUser sharePlaceUser = (SharePlaceUser) other;
                // Two entries for the same user with different checked states are not equal.
                if ((Intrinsics.areEqual(user, sharePlaceUser.user)) && (checked == sharePlaceUser.checked))
                {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode()
    {
        UserItem user = this.user;
        int userCode;
        if (user != null)
        {
            userCode = user.hashCode();
        } else
        {
            userCode = 0;
        }
        int i = userCode * 31;

        boolean checked = this.checked;
        if (checked)
            checked = true;

        // Adds 1 when checked and 0 otherwise: a user hash of 10 gives 311 when checked and 310
        // when unchecked.
        int checkedCode;
        if (checked)
        {
            checkedCode = 1;
        } else
        {
            checkedCode = 0;
        }

        return i + checkedCode;
    }

    public final String toString()
    {
        return "SharePlaceUser(user=" + user + ", isChecked=" + checked + ")";
    }
}
