/*
 * Stateless Rx action, shared through its static instance, that ignores every emitted value and
 * calls UserManager.clearBatteryStatusFlag().
 */
package com.pelrora.mfamily.chat;

import rx.functions.Action1;

final class ClearBatteryStatusFlagAction implements Action1 {
    final static Action1 instance;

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
