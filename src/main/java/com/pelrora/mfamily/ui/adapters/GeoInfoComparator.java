/*
 * Sort rule for GeoInfoAdapter, which re-sorts after every add so that the location card stays at
 * position 0, where getView expects view type 0.
 */
package com.pelrora.mfamily.ui.adapters;

import java.util.Comparator;

// Cards with a location come first, then comments ordered by update time.
final class GeoInfoComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        GeoInfoItem lhs = (GeoInfoItem) o1;
        GeoInfoItem rhs = (GeoInfoItem) o2;
        // Null items sort before all others.
        if (lhs == null && rhs == null) {
            return 0;
        }
        if (lhs == null) {
            return -1;
        }
        if (rhs == null) {
            return 1;
        }
        // Two location cards compare equal, so they keep whatever order the sort leaves them in.
        if (lhs.getLocation() != null && rhs.getLocation() != null) {
            return 0;
        }
        if (lhs.getLocation() != null) {
            return -1;
        }

        if (rhs.getLocation() != null) {
            return 1;
        }

        if (lhs.getComment() != null && rhs.getComment() != null) {
            // Earlier update times come first: comments updated at 100 and 250 give a negative
            // result, which puts the one at 100 ahead. Items with neither a location nor a comment
            // fall to the end.
            return Integer.valueOf(lhs.getComment().getUpdatingTime()).compareTo(rhs.getComment().getUpdatingTime());
        }
        if (lhs.getComment() != null) {
            return -1;
        }

        if (rhs.getComment() != null) {
            return 1;
        }
        return 0;
    }
}
