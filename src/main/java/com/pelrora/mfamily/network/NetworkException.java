package com.pelrora.mfamily.network;

/** A failed network operation, with its message. */
public class NetworkException extends Exception {
    /**
     * Checked, so every caller must handle or declare the failure.
     */
    public NetworkException(String message) {
        super(message);
    }
}
