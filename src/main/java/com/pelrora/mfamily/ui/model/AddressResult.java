package com.pelrora.mfamily.ui.model;

/**
 * Outcome of an address lookup: success is false when the lookup could not run (no connection);
 * the address may still be null or empty after a successful lookup that found nothing.
 */
public final class AddressResult {

    public final String address;
    public final boolean success;

    public AddressResult(String address, boolean success) {
        this.address = address;
        this.success = success;
    }
}
