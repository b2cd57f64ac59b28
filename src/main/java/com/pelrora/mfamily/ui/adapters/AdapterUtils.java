/*
 * Memberless class constructible only through a byte constructor that ignores its argument.
 */
package com.pelrora.mfamily.ui.adapters;

public final class AdapterUtils {

    private AdapterUtils() {
    }

    public AdapterUtils(byte marker) {
        this();
    }
}
