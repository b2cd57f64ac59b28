/*
 * Stateless Rx action, shared through its static instance, that ignores every emitted value and
 * calls UserManager.clearBatteryLowLevelFlag().
 */
package com.pelrora.mfamily.chat;

import rx.functions.Action1;

final class ClearBatteryLowLevelFlagAction implements Action1 {
    final static Action1 instance;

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
