/*
 * Orders users by when they joined the circle given at construction, earliest first. A null user
 * comes before any non-null user, and two nulls compare equal.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.UserItem;

import java.util.Comparator;

public final class CircleJoinTimeComparator implements Comparator<UserItem> {
    private long circleId;

    CircleJoinTimeComparator(final long circleId) {
        this.circleId = circleId;
    }

    @Override
    public final int compare(final UserItem lhs, final UserItem rhs) {
        if (lhs == null && rhs == null) {
            return 0;
        }
        if (lhs == null) {
            return -1;
        }
        if (rhs == null) {
            return 1;
        }
        // A user with no joining time recorded for this circle sorts before a user that has one.
        if (lhs.getCirclesJoiningTimes().get(circleId) == null
                && rhs.getCirclesJoiningTimes().get(circleId) == null) {
            return 0;
        }
        if (lhs.getCirclesJoiningTimes().get(circleId) == null) {
            return -1;
        }
        if (rhs.getCirclesJoiningTimes().get(circleId) == null) {
            return 1;
        }
        // When both times exist, their difference decides: 100 and 250 give -150, so lhs sorts
        // first.
        return lhs.getCirclesJoiningTimes().get(circleId) - rhs.getCirclesJoiningTimes().get(circleId);
    }
}
