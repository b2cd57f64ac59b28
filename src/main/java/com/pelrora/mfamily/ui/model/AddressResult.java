package com.pelrora.mfamily.ui.model;

/**
 * Outcome of one reverse-geocoding lookup: the address found (may be null or empty) and whether
 * the lookup could run at all (false when offline).
 */
public final class AddressResult {
    public final String address;
    public final boolean success;

    /**
     * success false means the lookup could not run. success true with a null or empty address
     * still counts as a completed lookup.
     */
    public AddressResult(String address, boolean success) {
        this.address = address;
        this.success = success;
    }
}
