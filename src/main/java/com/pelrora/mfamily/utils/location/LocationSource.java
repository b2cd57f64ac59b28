/*
 * Location origins ranked by priority, with GPS highest.
 */
package com.pelrora.mfamily.utils.location;

public enum LocationSource {
    GPS(10),
    GOOGLE(5),
    NETWORK(2),
    UNKNOWN(0);

    final int priority;

    LocationSource(int priority) {
        this.priority = priority;
    }

    public final boolean isAtLeast(LocationSource second) {
        // A null argument counts as lowest; NETWORK.isAtLeast(GPS) is 2 >= 10, which is false.
        if (second == null) return true;
        return this.priority >= second.priority;
    }
}
