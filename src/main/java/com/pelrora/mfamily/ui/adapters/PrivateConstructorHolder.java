/*
 * Has no fields or methods; its public constructor ignores the byte argument.
 */
package com.pelrora.mfamily.ui.adapters;

public final class PrivateConstructorHolder {
    private PrivateConstructorHolder() {
    }

    public PrivateConstructorHolder(byte marker) {
        this();
    }
}
