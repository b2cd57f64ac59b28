/*
 * Holds two int pin-mode constants, FIRST and SECOND, instead of an enum.
 */
package com.pelrora.mfamily.ui.map_components;

public final class PinMode {
    public static final int FIRST = 1;
    public static final int SECOND = 2;

    private static final int[] VALUES = new int[]{
            FIRST,
            SECOND
    };

    protected PinMode() {
    }
}
