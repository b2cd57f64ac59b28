/*
 * Stateless Rx action, shared through its static instance, that ignores every emitted value and
 * calls UserManager.clearLocaleFlag().
 */
package com.pelrora.mfamily.chat;

import rx.functions.Action1;

final class ClearLocaleFlagAction implements Action1 {
    final static Action1 instance;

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
