/*
 * Holds no state; the public byte constructor only delegates to the private no-argument one.
 */
package com.pelrora.mfamily.ui.adapters;

public final class AdapterUtil {
    private AdapterUtil() {
    }

    public AdapterUtil(byte ignored) {
        this();
    }
}
