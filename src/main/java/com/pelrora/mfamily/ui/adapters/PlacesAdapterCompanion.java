/*
 * Has no fields or methods, and its constructors only create an instance.
 */
package com.pelrora.mfamily.ui.adapters;

public final class PlacesAdapterCompanion {
    private PlacesAdapterCompanion() {
    }

    public /* synthetic */ PlacesAdapterCompanion(byte by) {
        this();
    }
}
