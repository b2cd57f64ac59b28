/*
 * Holds nothing; both constructors yield an empty instance and ignore the marker.
 */
package com.pelrora.mfamily.utils.location;

public final class UtilityHolder {
    private UtilityHolder() {
    }

    public UtilityHolder(byte marker) {
        this();
    }
}
