package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

/**
 * Shows the no-internet notice when offline but still passes the flag on unchanged.
 */
final class CheckNetworkFunc implements rx.c.h {
    final TimeConfigPresenter presenter;

    CheckNetworkFunc(TimeConfigPresenter timeConfigPresenter) {
        this.presenter = timeConfigPresenter;
    }

    @Override
    public final Object a(Object o) {
        Boolean isAvailable = Boolean.valueOf(this.presenter.a().isNetworkAvailable());
        if (!isAvailable.booleanValue()) {
            this.presenter.a().openNetworkSettings();
        }
        return isAvailable;
    }
}
