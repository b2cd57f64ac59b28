/*
 * Final class without state; the byte constructor delegates to the private no-arg one.
 */
package com.pelrora.mfamily.services;

public final class ConstructorTokenB {
    private ConstructorTokenB() { }

    public ConstructorTokenB(byte b) {
        this();
    }
}
