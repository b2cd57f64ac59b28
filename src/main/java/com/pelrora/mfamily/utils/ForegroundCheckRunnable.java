/*
 * Runs on the tracker's handler 500 ms after a pause when no resume has come in between. It marks
 * the app as backgrounded and tells each foreground listener.
 */
package com.pelrora.mfamily.utils;

final class ForegroundCheckRunnable implements Runnable {
    final AppForegroundTracker owner;

    ForegroundCheckRunnable(AppForegroundTracker tracker) {
        this.owner = tracker;
    }

    @Override
    public final void run() {
        owner.inBackground = true;
        // Clearing the slot lets the next pause schedule a new check.
        owner.pendingCheck = null;
        for (ForegroundListener listener : owner.foregroundListeners) {
            try {
                listener.onBackground();
            } catch (Exception e) {
                CrashLogger.logInfoError(AppForegroundTracker.TAG, e);
            }
        }

        CrashLogger.logDebug(AppForegroundTracker.TAG);
    }
}
