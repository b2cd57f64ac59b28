package com.pelrora.mfamily.chat;

/**
 * Cannot be subclassed; the no-argument constructor is private.
 */
public final class ConstructorAccess {
    private ConstructorAccess() {}

    /** Public entry to the private constructor; the argument is ignored. */
    public ConstructorAccess(byte marker) {
        this();
    }
}
