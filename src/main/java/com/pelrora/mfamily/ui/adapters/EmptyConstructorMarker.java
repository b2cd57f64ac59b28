/*
 * Marker type whose only public constructor takes a byte it ignores.
 */
package com.pelrora.mfamily.ui.adapters;

public final class EmptyConstructorMarker {
    private EmptyConstructorMarker() {
    }

    public EmptyConstructorMarker(byte b) {
        this();
    }
}
