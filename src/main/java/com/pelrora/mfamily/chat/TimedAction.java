/*
 * Rx action that ignores each emitted value and clears the free premium flag through UserManager.
 */
package com.pelrora.mfamily.chat;

import rx.functions.Action1;

final class TimedAction implements Action1 {
    private final long timestamp;

    TimedAction(final long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public final void call(final Object o) {
        UserManager.clearFreePremiumFlag();
    }
}
