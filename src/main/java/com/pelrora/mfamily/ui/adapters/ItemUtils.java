/*
 * Memberless class constructible only through a byte constructor that ignores its argument.
 */
package com.pelrora.mfamily.ui.adapters;

public final class ItemUtils {

    private ItemUtils() {
    }

    public ItemUtils(byte marker) {
        this();
    }
}
