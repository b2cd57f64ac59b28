/*
 * Holds no state or methods; only the byte-argument constructor can be called from outside.
 */
package com.pelrora.mfamily.ui.adapters.decorations;

public final class DividerHelper {
    private DividerHelper() {
    }

    public DividerHelper(byte b) {
        this();
    }
}
