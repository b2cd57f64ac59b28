package com.pelrora.mfamily.chat;

import rx.c.b_2;

/**
 * Stateless singleton that clears the battery status flag whenever it runs, ignoring its input.
 */
final class ClearBatteryStatusFlagAction implements b_2 {
    final static b_2 instance;

    static {
        instance = new ClearBatteryStatusFlagAction();
    }

    private ClearBatteryStatusFlagAction() {
    }

    @Override
    public final void call(final Object o) {
        UserManager.clearBatteryStatusFlag();
    }
}
