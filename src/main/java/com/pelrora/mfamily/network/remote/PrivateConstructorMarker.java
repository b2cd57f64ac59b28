/*
 * Empty class with no state; its public constructor ignores the byte argument.
 */
package com.pelrora.mfamily.network.remote;

public final class PrivateConstructorMarker {
    private PrivateConstructorMarker() {
    }

    public PrivateConstructorMarker(byte b) {
        this();
    }
}
