/*
 * Orders friend items for one circle: nulls first, then users who are not invites by their join
 * time in that circle, then invites by ascending network id.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.FriendItem;
import com.pelrora.mfamily.storage.model.UserItem;

import java.util.Comparator;

final class CirclesJoiningTimeComparator implements Comparator {
    long circleId;

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    CirclesJoiningTimeComparator(long circleId, byte marker) {
        this(circleId);
    }

    private CirclesJoiningTimeComparator(long circleId) {
        this.circleId = circleId;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        FriendItem u1 = (FriendItem) o1;
        FriendItem u2 = (FriendItem) o2;
        if (u1 == null && u2 == null) {
            return 0;
        }
        if (u1 == null) {
            return -1;
        }
        if (u2 == null) {
            return 1;
        }
        if (u1.isInvite() && u2.isInvite()) {
            if (u1.getNetworkId() < u2.getNetworkId()) {
                return -1;
            }
            if (u1.getNetworkId() == u2.getNetworkId()) {
                return 0;
            }
            return 1;
        } else if (u1.isInvite()) {
            return 1;
        } else if (u2.isInvite()) {
            return -1;
        } else {
            // Items that are not invites are cast to UserItem, so any other type here throws
            // ClassCastException.
            UserItem user1 = (UserItem) u1;
            UserItem user2 = (UserItem) u2;
            if (user1.getCirclesJoiningTimes().get(circleId) == null && user2.getCirclesJoiningTimes().get(circleId) == null) {
                return 0;
            }
            // A user with no join time recorded for this circle sorts before a user who has one.
            if (user1.getCirclesJoiningTimes().get(circleId) == null) {
                return -1;
            }
            if (user2.getCirclesJoiningTimes().get(circleId) == null) {
                return 1;
            }
            // Sorting by the difference puts earlier joiners first: times 100 and 250 give -150.
            return ((Integer) user1.getCirclesJoiningTimes().get(circleId)).intValue() - ((Integer) user2.getCirclesJoiningTimes().get(circleId)).intValue();
        }
    }
}
