/*
 * Numbers login attempts and records, for each number, whether that attempt has finished. The
 * static helpers save the current number in a Bundle and check it again after a restore.
 */
package com.pelrora.mfamily.utils;

import android.os.Bundle;

import java.util.HashMap;

public final class LoginAttemptTracker {
    private volatile int attemptCount;

    private volatile boolean attemptFinished;

    private volatile HashMap<Integer, Boolean> attemptResults = new HashMap<>();

    public synchronized boolean isAttemptOpen(int attempt) {
        // Returns true for a number with no entry or a finished one, and false while that attempt
        // is still in progress.
        return attemptResults != null && (attemptResults.get(attempt) == null || attemptResults.get(attempt));
    }

    /**
     * It closes the previous number, then opens the next one. From a fresh tracker this puts 0 as
     * true, moves the count to 1, puts 1 as false and returns 1. isAttemptOpen(1) stays false
     * until finishAttempt.
     */
    public synchronized int startAttempt() {
        attemptResults.put(attemptCount, true);

        ++attemptCount;
        attemptFinished = false;

        attemptResults.put(attemptCount, false);

        return attemptCount;
    }

    public synchronized void finishAttempt() {
        attemptResults.put(attemptCount, true);

        attemptFinished = true;
    }

    public static Bundle createAttemptBundle(int tryLoginCount) {
        Bundle bundle = new Bundle();
        bundle.putInt("TRY_LOGIN_COUNT", tryLoginCount);

        return bundle;
    }

    /**
     * A null bundle, or one without the saved key, gives false.
     */
    public static boolean isBundleAttemptOpen(Bundle savedInstanceState, LoginAttemptTracker attemptTracker) {
        if (savedInstanceState != null && savedInstanceState.containsKey("TRY_LOGIN_COUNT")) {
            return attemptTracker.isAttemptOpen(savedInstanceState.getInt("TRY_LOGIN_COUNT"));
        }

        return false;
    }
}
