package com.pelrora.mfamily.ui.fragments.batteryAlert;

/**
 * Shared stateless error handler for the settings subscription.
 */
final class LogErrorAction implements rx.c.b_2 {
    static final rx.c.b_2 INSTANCE;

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
