/*
 * Immutable pairing of a user with an unlocked flag for a list row. Equality and hashing cover
 * both fields, so the same user locked and unlocked counts as two different items.
 */
package com.pelrora.mfamily.ui.adapters.listitem;

import kotlin.jvm.internal.Intrinsics;

import com.pelrora.mfamily.storage.model.UserItem;

public final class UserWithUnlockedStatus {
    private final UserItem user;
    private final boolean isUnlocked;

    public UserWithUnlockedStatus(UserItem user, boolean isUnlocked) {
        Intrinsics.checkParameterIsNotNull(user, "user");
        this.user = user;
        this.isUnlocked = isUnlocked;
    }

    public final UserItem getUser() {
        return this.user;
    }

    public final boolean isUnlocked() {
        return this.isUnlocked;
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference returns true before any field is compared.
        if (this != other) {
            if (!(other instanceof UserWithUnlockedStatus)) {
                return false;
            }
            UserWithUnlockedStatus userWithUnlockedStatus = (UserWithUnlockedStatus) other;
            if ((Intrinsics.areEqual(this.user, userWithUnlockedStatus.user)) && (this.isUnlocked == userWithUnlockedStatus.isUnlocked)) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        UserItem userItem = this.user;
        int unlockedHash = 0;
        int part;
        // The constructor rejects a null user, so the zero branch is not reached through it.
        if (userItem != null) {
            part = userItem.hashCode();
        } else {
            part = 0;
        }
        // The hash is the user's hash times 31, plus 1 if unlocked or 0 if not. For a user hash of
        // 10, an unlocked item hashes to 311 and a locked one to 310.
        int result = part * 31;
        part = this.isUnlocked ? 1 : 0;
        if (part != 0) {
            unlockedHash = 1;
        }
        return result + unlockedHash;
    }

    @Override
    public final String toString() {
        return "UserWithUnlockedStatus(user=" + this.user + ", isUnlocked=" + this.isUnlocked + ")";
    }
}
