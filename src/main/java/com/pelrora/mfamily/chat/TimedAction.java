package com.pelrora.mfamily.chat;

import rx.c.b_2;

/**
 * Clears the free premium flag when called. The stored timestamp is not read.
 */
final class TimedAction implements b_2 {
    private final long timestamp;

    TimedAction(final long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public final void call(final Object o) {
        UserManager.clearFreePremiumFlag();
    }
}
