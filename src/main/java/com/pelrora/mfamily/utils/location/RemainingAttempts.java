/*
 * Counts down attempts separately for each LocationSource, each starting from the same total.
 */
package com.pelrora.mfamily.utils.location;

import java.util.EnumMap;

public final class RemainingAttempts {
    final EnumMap<LocationSource, Integer> remainingByProvider;
    final int totalAttempts;

    public RemainingAttempts(int totalAttempts) {
        remainingByProvider = new EnumMap<>(LocationSource.class);
        this.totalAttempts = totalAttempts;
    }

    public final synchronized int consumeAttempt(LocationSource provider) {
        Integer remaining = remainingByProvider.get(provider);
        // The first call for a source yields totalAttempts - 1; with a total of 3, calls return 2,
        // 1, 0, then -1, since nothing stops below zero.
        remaining = remaining == null ? totalAttempts - 1 : remaining - 1;
        remainingByProvider.put(provider, remaining);
        return remaining;
    }

    public final String toString() {
        return "RemainingAttemptsForProvider{" + "totalAttempts=" + totalAttempts + ", remainingAttempts=" + remainingByProvider + '}';
    }
}
