/*
 * Instances can only be made through the byte constructor, whose argument is ignored.
 */
package com.pelrora.mfamily.chat;

public final class PrivateConstructorHolder {
    private PrivateConstructorHolder() {
    }

    public PrivateConstructorHolder(byte b) {
        this();
    }
}
