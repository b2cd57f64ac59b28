/*
 * Orders CircleItems by the join times recorded in the given user's map, keyed by circle network
 * id. Null items sort first; circles with no recorded time sort before circles that have one, and
 * two unrecorded circles compare equal.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.UserItem;

import java.util.Comparator;
import java.util.HashMap;

final class CircleJoinTimeComparator implements Comparator {
    private UserItem user;

    public CircleJoinTimeComparator(UserItem userItem) {
        this.user = userItem;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        CircleItem circleItem1 = (CircleItem) obj1;
        CircleItem circleItem2 = (CircleItem) obj2;

        if (circleItem1 == null && circleItem2 == null) {
            return 0;
        } else if (circleItem1 == null) {
            return -1;
        } else if (circleItem2 == null) {
            return 1;
        }

        final HashMap<Long, Integer> circlesJoinTime = user.getCirclesJoiningTimes();

        long circleId1 = circleItem1.getNetworkId();
        long circleId2 = circleItem2.getNetworkId();

        if (!circlesJoinTime.containsKey(circleId1)) {
            return circlesJoinTime.containsKey(circleId2) ? -1 : 0;
        } else if (!circlesJoinTime.containsKey(circleId2)) {
            return 1;
        }

        // Ascending by stored value: times 5 and 9 give -4, so the earlier-joined circle comes
        // first.
        return circlesJoinTime.get(circleId1) - circlesJoinTime.get(circleId2);
    }
}
