/*
 * Empty type with no state; its public constructor ignores the byte argument, and
 * InviteTypeAdapter keeps one instance as DEFAULT_MARKER.
 */
package com.pelrora.mfamily.ui.adapters;

public final class InviteTypeCompanion {
    private InviteTypeCompanion() {
    }

    public InviteTypeCompanion(byte b) {
        this();
    }
}
