/*
 * Orders contact rows for a sorted list: header rows sort before all others, rows of the same user
 * compare equal, and other rows go by descending timestamp with nickname as the tie-break.
 */
package com.pelrora.mfamily.ui.adapters;

import kotlin.jvm.internal.Intrinsics;

import com.pelrora.mfamily.storage.model.UserItem;

import java.util.Comparator;

// The header row goes first, then rows by newest message, equal times by nickname.
final class ChatIconComparator implements Comparator<ContactRow> {
    /**
     * Returns a negative number when the left row goes first; the parameter checks throw if either
     * row is null.
     */
    @Override
    public final int compare(final ContactRow contactRow, final ContactRow contactRow2) {
        Intrinsics.checkParameterIsNotNull(contactRow, "lhs");
        Intrinsics.checkParameterIsNotNull(contactRow2, "rhs");
        if (contactRow2.isHeader() && contactRow.isHeader()) {
            return 0;
        }
        if (contactRow2.isHeader()) {
            return 1;
        }
        if (contactRow.isHeader()) {
            return -1;
        }
        final UserItem user = contactRow.getUser();
        Intrinsics.checkExpressionValueIsNotNull((Object)user, "lhs.userItem");
        final long userId = user.getUserId();
        final UserItem user2 = contactRow2.getUser();
        Intrinsics.checkExpressionValueIsNotNull((Object)user2, "rhs.userItem");
        // Rows of one user compare as equal whatever their timestamps are.
        if (userId == user2.getUserId()) {
            return 0;
        }
        // areEqual also treats two null timestamps as equal, so such rows fall back to nickname
        // order.
        if (Intrinsics.areEqual(contactRow.getTimestamp(), contactRow2.getTimestamp())) {
            final UserItem user3 = contactRow.getUser();
            Intrinsics.checkExpressionValueIsNotNull((Object)user3, "lhs.userItem");
            final String nickname = user3.getNickname();
            final UserItem user4 = contactRow2.getUser();
            Intrinsics.checkExpressionValueIsNotNull((Object)user4, "rhs.userItem");
            final String nickname2 = user4.getNickname();
            Intrinsics.checkExpressionValueIsNotNull((Object)nickname2, "rhs.userItem.nickname");
            return nickname.compareTo(nickname2);
        }
        // The arguments are swapped (right, then left) to sort newest first: left 200 and right
        // 100 give compare(100, 200) = -1, so the left row comes first. A null right timestamp
        // throws here.
        final Long timestamp = contactRow2.getTimestamp();
        if (timestamp == null) {
            Intrinsics.throwNpe();
        }
        final long longValue = timestamp;
        final Long timestamp2 = contactRow.getTimestamp();
        Intrinsics.checkExpressionValueIsNotNull(timestamp2, "lhs.lastMessageTimeStamp");
        return Intrinsics.compare(longValue, timestamp2.longValue());
    }
}
