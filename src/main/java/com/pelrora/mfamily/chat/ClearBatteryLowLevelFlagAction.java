package com.pelrora.mfamily.chat;

import rx.c.b_2;

/**
 * Stateless singleton that clears the low-battery-level flag whenever it runs, ignoring the
 * emitted value.
 */
final class ClearBatteryLowLevelFlagAction implements b_2 {
    final static b_2 instance;

    static {
        instance = new ClearBatteryLowLevelFlagAction();
    }

    private ClearBatteryLowLevelFlagAction() {
    }

    @Override
    public final void call(final Object o) {
        UserManager.clearBatteryLowLevelFlag();
    }
}
