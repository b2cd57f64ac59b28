/*
 * Orders circle entries for CircleAdapter: null entries first, then locked entries, then ordinary
 * circles by the time the current user joined them, with friends circles last. The joining times
 * come from the UserItem given at construction.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.UserItem;

import java.util.Comparator;

final class CircleOrderComparator implements Comparator {
    final CircleAdapter adapter;
    private UserItem user;

    public CircleOrderComparator(CircleAdapter circleAdapter, UserItem userItem) {
        this.adapter = circleAdapter;
        this.user = userItem;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        CircleItemState circleItemState = (CircleItemState) obj;
        CircleItemState circleItemState2 = (CircleItemState) obj2;
        if (circleItemState == null && circleItemState2 == null) {
            return 0;
        }
        // Nulls compare lowest, so they sort to the front.
        if (circleItemState == null) {
            return -1;
        }
        if (circleItemState2 == null) {
            return 1;
        }
        if (circleItemState.isLocked() && circleItemState2.isLocked()) {
            return 0;
        }
        if (circleItemState.isLocked()) {
            return -1;
        }
        if (circleItemState2.isLocked()) {
            return 1;
        }
        // A friends circle on the left sorts after any unlocked entry, and one on the right sorts
        // before it.
        if (circleItemState.isFriendsCircle()) {
            return 1;
        }
        if (circleItemState2.isFriendsCircle()) {
            return -1;
        }
        // Remaining circles are ordered by the time the user joined them
        CircleItem circle = circleItemState.getCircle();
        CircleItem circle2 = circleItemState2.getCircle();
        // Times are looked up by network id, and the cast requires the map to hold Integer values.
        Integer num = (Integer) this.user.getCirclesJoiningTimes().get(Long.valueOf(circle.getNetworkId()));
        Integer num2 = (Integer) this.user.getCirclesJoiningTimes().get(Long.valueOf(circle2.getNetworkId()));
        if (num != null && num2 != null) {
            // Ascending order: joining times 5 and 9 give -4, so the circle joined earlier comes
            // first.
            return num.intValue() - num2.intValue();
        }
        // If either circle has no recorded time, the two count as equal and keep their relative
        // order under the stable sort.
        return 0;
    }
}
