/*
 * Stateless empty class; the byte argument of its public constructor is ignored.
 */
package com.pelrora.mfamily.network.remote;

public final class AlertRemoteCompanion {
    private AlertRemoteCompanion() {
    }

    public AlertRemoteCompanion(byte b) {
        this();
    }
}
