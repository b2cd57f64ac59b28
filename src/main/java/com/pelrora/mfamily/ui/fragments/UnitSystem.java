package com.pelrora.mfamily.ui.fragments;

/**
 * Enumerates two unit systems, METRIC then IMPERIAL, with ordinals zero and one.
 */
public enum UnitSystem {
    METRIC, IMPERIAL
}
