/*
 * Final class with no fields; its public byte constructor only delegates to the private no-arg
 * one.
 */
package com.pelrora.mfamily.ui.fragments.login;

public final class CtorTokenA {
    private CtorTokenA() {
    }

    public CtorTokenA(byte ignored) {
        this();
    }
}
