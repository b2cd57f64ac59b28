/*
 * Rx action that ignores the emitted value and calls UserManager.clearGeoServicesFlag with the
 * boolean fixed at construction.
 */
package com.pelrora.mfamily.chat;

import rx.functions.Action1;

final class BooleanAction implements Action1 {
    private final boolean value;

    BooleanAction(final boolean value) {
        this.value = value;
    }

    @Override
    public final void call(final Object o) {
        UserManager.clearGeoServicesFlag(value);
    }
}
