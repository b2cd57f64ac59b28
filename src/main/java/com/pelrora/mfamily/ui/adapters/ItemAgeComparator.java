/*
 * Orders message rows with nulls first, then rows that are not highlighted by ascending creation
 * time, then highlighted rows, which all compare equal to each other.
 */
package com.pelrora.mfamily.ui.adapters;

import java.util.Comparator;

final class ItemAgeComparator implements Comparator {
    ItemAgeComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        MessageRow messageRow = (MessageRow) obj;
        MessageRow messageRow2 = (MessageRow) obj2;
        if (messageRow == null && messageRow2 == null) {
            return 0;
        }
        if (messageRow == null) {
            return -1;
        }
        // A null second row with a non-null first falls through to 1, as does a highlighted first
        // row against a plain second one.
        if (messageRow2 != null) {
            if (messageRow.isHighlighted() && messageRow2.isHighlighted()) {
                return 0;
            }
            // Plain rows go before highlighted ones, plain rows are ordered oldest first
            if (!messageRow.isHighlighted()) {
                if (messageRow2.isHighlighted()) {
                    return -1;
                }
                // Example: creation times 100 and 200 give -1, so the older row comes first; a
                // later first row falls through to 1.
                long creationTime = messageRow.getMessage().getCreationTime();
                long creationTime2 = messageRow2.getMessage().getCreationTime();
                if (creationTime < creationTime2) {
                    return -1;
                }
                if (creationTime == creationTime2) {
                    return 0;
                }
            }
        }
        return 1;
    }

    /**
     * Delegates to the no-argument constructor; the byte value is ignored.
     */
    ItemAgeComparator(byte b) {
        this();
    }
}
