/*
 * Has no members; its public constructor ignores its byte argument.
 */
package com.pelrora.mfamily.ui.adapters;

public final class Utils {

    private Utils() {
    }

    public Utils(byte marker) {
        this();
    }
}
