/*
 * Stateless Rx action, shared through its static instance, that ignores every emitted value and
 * calls UserManager.clearTimezoneFlag().
 */
package com.pelrora.mfamily.chat;

import rx.functions.Action1;

final class ClearTimezoneFlagAction implements Action1 {
    final static Action1 instance;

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
