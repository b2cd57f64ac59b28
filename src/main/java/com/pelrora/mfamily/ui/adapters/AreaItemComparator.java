/*
 * Orders AreaItem objects by network id, ascending, with null entries placed before any non-null
 * item.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.AreaItem;

import java.util.Comparator;

final class AreaItemComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        AreaItem lhs = (AreaItem) o1;
        AreaItem rhs = (AreaItem) o2;
        if (lhs == null && rhs == null) {
            return 0;
        }
        if (lhs == null) {
            return -1;
        }
        if (rhs == null) {
            return 1;
        }
        // The sign of the id difference gives the order; for example ids 3 and 7 yield -4, so the
        // item with id 3 sorts first.
        return (int) (lhs.getNetworkId() - rhs.getNetworkId());
    }
}
