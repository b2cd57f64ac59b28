/*
 * Wraps a user for a selectable list row, pairing it with a changeable checked flag and a resend
 * flag. Equality and hashing use only the user, so two wrappers of the same user match whatever
 * their flags.
 */
package com.pelrora.mfamily.ui.adapters.listitem;

import kotlin.jvm.internal.Intrinsics;

import com.pelrora.mfamily.storage.model.UserItem;

public final class UserSwitcher {

    private final UserItem user;
    private boolean isChecked;
    private boolean isResend;

    public UserSwitcher(UserItem user, boolean isResend) {
        Intrinsics.checkParameterIsNotNull(user, "user");
        this.user = user;
        // Every row starts unchecked, whatever the constructor arguments.
        this.isChecked = false;
        this.isResend = isResend;
    }

    public final UserItem getUser() {
        return user;
    }

    public final void setChecked(boolean checked) {
        isChecked = checked;
    }

    public final boolean isChecked() {
        return isChecked;
    }

    public final boolean isResend() {
        return isResend;
    }

    /**
     * This is the only way to change the resend flag after construction, and nothing sets it back
     * to false.
     */
    public final void markResend() {
        isResend = true;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof UserSwitcher)
                ? Intrinsics.areEqual(user, ((UserSwitcher) obj).user)
                : false;
    }

    @Override
    public final int hashCode() {
        return user.hashCode();
    }

    @Override
    public final String toString() {
        return "UserSwitcher(user=" + user + ", isChecked=" + isChecked + ", isResend=" + isResend + ")";
    }
}
