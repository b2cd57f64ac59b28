/*
 * Orders friend entries for the strip: null entries first, then the family entry, then non-owner
 * users by friend name, then owners, and the plus entry last. For example, [plus, Bob, owner,
 * family, Alice] sorts to family, Alice, Bob, owner, plus. Names compare with String.compareTo, so
 * case matters.
 */
package com.pelrora.mfamily.ui.adapters;

import java.util.Comparator;

final class FriendComparator implements Comparator<FriendEntry> {
    public final int compare(FriendEntry lhs, FriendEntry rhs) {
        if (lhs == null && rhs == null) {
            return 0;
        }
        if (lhs == null) {
            return -1;
        } else if (rhs == null) {
            return 1;
        }

        if (lhs.plus) {
            return 1;
        } else if (rhs.plus) {
            return -1;
        }

        if (lhs.family) {
            return -1;
        } else if (rhs.family) {
            return 1;
        }

        if (lhs.item.isOwner() && rhs.item.isOwner()) {
            return 0;
        }
        if (lhs.item.isOwner()) {
            return 1;
        } else if (rhs.item.isOwner()) {
            return -1;
        }

        String a = lhs.item.getFriendName();
        String b = rhs.item.getFriendName();
        return a.compareTo(b);
    }
}
