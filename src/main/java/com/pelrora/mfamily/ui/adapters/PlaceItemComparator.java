/*
 * Orders places with nulls first, then places the user owns before the rest, then by ascending
 * network id.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.PlaceItem;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class PlaceItemComparator implements Comparator<PlaceItem> {
    @Override
    public final int compare(PlaceItem lhs, PlaceItem rhs) {
        if (lhs == null && rhs == null) {
            return 0;
        } else if (lhs == null) {
            return -1;
        } else if (rhs == null) {
            return 1;
        } else {
            if (lhs.isOwner() && !rhs.isOwner()) {
                return -1;
            } else if (!lhs.isOwner() && rhs.isOwner()) {
                return 1;
            }
            // Example: two owned places with ids 7 and 3 give a positive result, so id 3 sorts
            // first.
            return Intrinsics.compare(lhs.getNetworkId(), rhs.getNetworkId()); // sort by id
        }
    }
}
