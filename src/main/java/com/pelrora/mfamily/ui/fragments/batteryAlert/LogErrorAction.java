/*
 * Shared Rx error callback that ignores the error it gets and logs the battery-alert presenter's
 * tag.
 */
package com.pelrora.mfamily.ui.fragments.batteryAlert;

final class LogErrorAction implements rx.functions.Action1 {
    static final rx.functions.Action1 INSTANCE;

    static {
        INSTANCE = new LogErrorAction();
    }

    private LogErrorAction() {
    }

    @Override
    public final void call(Object o) {
        BatteryAlertPresenter.logError();
    }
}
