package com.pelrora.mfamily.chat;

import rx.c.b_2;

/**
 * Stateless singleton that clears the locale flag and ignores the emitted value.
 */
final class ClearLocaleFlagAction implements b_2 {
    final static b_2 instance;

    static {
        instance = new ClearLocaleFlagAction();
    }

    private ClearLocaleFlagAction() {
    }

    @Override
    public final void call(final Object o) {
        UserManager.clearLocaleFlag();
    }
}
