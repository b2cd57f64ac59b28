/*
 * Wraps a FriendItem as one pin in FriendAdapter, or stands for the family or plus pin with an
 * empty UserItem. The id is -2 for family, -3 for plus, and otherwise the hash of the friend id.
 * Equality by flags and friend id lets updateFriends keep existing entries, and with them the
 * mutable selected flag.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.FriendItem;
import com.pelrora.mfamily.storage.model.UserItem;

final class FriendEntry {
    final boolean family;
    final boolean plus;
    final FriendItem item;
    final long id;
    boolean selected;

    private FriendEntry(FriendItem item, boolean family, boolean plus) {
        this.item = item;
        this.family = family;
        this.plus = plus;
        if (family) {
            id = -2;
        } else if (plus) {
            id = -3;
        } else {
            id = item.getFriendId().hashCode();
        }
    }

    /**
     * Builds an ordinary friend entry, so its id comes from the item's friend id.
     */
    static FriendEntry of(FriendItem item) {
        return new FriendEntry(item, false, false);
    }

    static FriendEntry familyEntry() {
        return new FriendEntry(new UserItem(), true, false);
    }

    static FriendEntry plusEntry() {
        return new FriendEntry(new UserItem(), false, true);
    }

    public boolean isUser() {
        return !family && !plus && item instanceof UserItem;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FriendEntry that = (FriendEntry) o;

        // The flags must match as well, so a user entry never equals the family or plus entry even
        // if their items share a friend id.
        return family == that.family && plus == that.plus && item.getFriendId()
                .equals(that.item.getFriendId());
    }

    @Override
    public int hashCode() {
        int result = item.hashCode();
        result = 31 * result + (family ? 1 : 0);
        result = 31 * result + (plus ? 2 : 3);
        return result;
    }

    @Override
    public String toString() {
        if (plus) {
            return "plus";
        }
        if (family) {
            return "family";
        }
        return String.valueOf(item.getFriendId());
    }
}
