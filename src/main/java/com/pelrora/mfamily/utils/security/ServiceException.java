package com.pelrora.mfamily.utils.security;

/**
 * Checked exception that carries a BillingResult, so callers can read its response code and
 * message.
 */
public final class ServiceException extends Exception {

    /**
     * Result that this exception carries.
     */
    BillingResult error;

    /**
     * Construct a ServiceException from a BillingResult.
     */
    private ServiceException(BillingResult fromResult) {
        // Used when no underlying cause is available; the cause is set to null.
        this(fromResult, null);
    }

    /**
     * Construct a ServiceException from a specified code and message.
     */
    public ServiceException(int responseCode, String message) {
        this(new BillingResult(responseCode, message));
    }

    /**
     * Construct an exception with the given error and source.
     */
    private ServiceException(BillingResult error, Exception source) {
        // The exception message is taken from the result, so getMessage() matches error.message.
        super(error.message, source);
        this.error = error;
    }

    /**
     * Construct an exception with the given code, message and source.
     */
    public ServiceException(int responseCode, String message, Exception source) {
        this(new BillingResult(responseCode, message), source);
    }
}
