/*
 * Memberless class constructible only through a byte constructor that ignores its argument.
 */
package com.pelrora.mfamily.ui.adapters;

public final class HelperUtils {

    private HelperUtils() {
    }

    public HelperUtils(byte marker) {
        this();
    }
}
