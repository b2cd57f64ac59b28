/*
 * Final class with no fields; its public byte constructor only delegates to the private no-arg
 * one.
 */
package com.pelrora.mfamily.ui.fragments.login;

public final class CtorTokenB {
    private CtorTokenB() {
    }

    public CtorTokenB(byte ignored) {
        this();
    }
}
