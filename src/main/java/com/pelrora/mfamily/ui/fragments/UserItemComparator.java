/*
 * Sort order for users with an unlocked status: owners first, then unlocked users, then by
 * nickname using String.compareTo.
 */
package com.pelrora.mfamily.ui.fragments;

import com.pelrora.mfamily.ui.adapters.listitem.UserWithUnlockedStatus;

import java.util.Comparator;

final class UserItemComparator implements Comparator {

    public UserItemComparator() {
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        UserWithUnlockedStatus t1 = (UserWithUnlockedStatus) obj1;
        UserWithUnlockedStatus t2 = (UserWithUnlockedStatus) obj2;

        if (t1.getUser().isOwner() && !t2.getUser().isOwner()) {
            return -1;
        } else if (!t1.getUser().isOwner() && t2.getUser().isOwner()) {
            return 1;
        } else if (t1.isUnlocked() && !t2.isUnlocked()) {
            return -1;
        } else if (!t1.isUnlocked() && t2.isUnlocked()) {
            return 1;
        } else {
            // Tie-break example: for two locked non-owners named Ann and bob, Ann sorts first,
            // because uppercase letters come before lowercase in this case-sensitive comparison.
            String user1name = t1.getUser().getNickname();
            String user2name = t2.getUser().getNickname();
            return user1name.compareTo(user2name);
        }

    }
}
