/*
 * Holds no state; the public constructor discards its byte and delegates to the private one.
 */
package com.pelrora.mfamily;

public final class InstanceGuard {
    private InstanceGuard() {
    }

    public InstanceGuard(byte marker) {
        this();
    }
}
