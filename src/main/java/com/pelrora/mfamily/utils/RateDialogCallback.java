/*
 * Implemented by a screen that RateDialogHelper polls after a delay.
 */
package com.pelrora.mfamily.utils;

/**
 * A true answer makes RateDialogHelper mark the pending dialog as shown.
 */
public interface RateDialogCallback {
    boolean isDialogReady();
}
