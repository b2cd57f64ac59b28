package com.pelrora.mfamily.chat;

import rx.c.b_2;

/**
 * Stateless singleton that clears the timezone flag whenever it runs, ignoring its input.
 */
final class ClearTimezoneFlagAction implements b_2 {
    final static b_2 instance;

    static {
        instance = new ClearTimezoneFlagAction();
    }

    private ClearTimezoneFlagAction() {
    }

    @Override
    public final void call(final Object o) {
        UserManager.clearTimezoneFlag();
    }
}
