/*
 * Checked exception, created with a detail message or with none.
 */
package com.pelrora.mfamily.utils.security;

public final class CryptoException extends Exception {

    public CryptoException(String m) {
        super(m);
    }

    public CryptoException() {
    }
}
