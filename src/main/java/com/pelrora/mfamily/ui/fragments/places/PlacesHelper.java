/*
 * An empty class with two constructors, the byte one delegating to the private one.
 */
package com.pelrora.mfamily.ui.fragments.places;

public final class PlacesHelper {
    private PlacesHelper() {
    }

    public PlacesHelper(byte b) {
        this();
    }
}
