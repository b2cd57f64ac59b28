/*
 * Orders notifications with nulls first, then by descending type priority value, then by
 * NotificationAdapter.compareByTime for equal priorities.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.NotificationItem;

import java.util.Comparator;

final class NotificationComparator
implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        NotificationItem first = (NotificationItem) left;
        NotificationItem second = (NotificationItem) right;
        if (first == null && second == null) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        // second minus first puts higher priority first. For example, first = 2 and second = 5
        // give 3, so first sorts after second.
        int n = second.getNotificationTypePriorityValue() - first.getNotificationTypePriorityValue();
        if (n == 0) {
            return NotificationAdapter.compareByTime(first, second);
        }
        return n;
    }

    private NotificationComparator() {
    }

    /* synthetic */ NotificationComparator(byte by) {
        this();
    }
}
