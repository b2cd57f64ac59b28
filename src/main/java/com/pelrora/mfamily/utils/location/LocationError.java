package com.pelrora.mfamily.utils.location;

/**
 * Reasons a location provider can fail.
 */
public enum LocationError {
    /** There is no required permission */
    NO_PERMISSION,

    /** Android location provider is disabled */
    PROVIDER_DISABLED,

    /** Unknown error */
    UNKNOWN_ERROR
}
