/*
 * Empty holder whose public constructor ignores its byte and delegates to the private one.
 */
package com.pelrora.mfamily.constants;

public final class LogKeysHolder {

    private LogKeysHolder() {

    }

    public /* synthetic */ LogKeysHolder(byte b) {
        this();
    }
}
