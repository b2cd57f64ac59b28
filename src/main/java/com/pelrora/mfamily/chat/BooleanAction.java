package com.pelrora.mfamily.chat;

import rx.c.b_2;

/**
 * Passes the stored flag value to UserManager.clearGeoServicesFlag and ignores the emitted value.
 */
final class BooleanAction implements b_2 {
    private final boolean value;

    BooleanAction(final boolean value) {
        this.value = value;
    }

    @Override
    public final void call(final Object o) {
        UserManager.clearGeoServicesFlag(value);
    }
}
