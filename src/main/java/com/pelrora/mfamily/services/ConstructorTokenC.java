/*
 * Stateless final class whose public constructor discards its byte and chains.
 */
package com.pelrora.mfamily.services;

public final class ConstructorTokenC {
    private ConstructorTokenC() { }

    public ConstructorTokenC(byte b) {
        this();
    }
}
