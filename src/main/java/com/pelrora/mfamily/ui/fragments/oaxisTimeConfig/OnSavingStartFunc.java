package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

/**
 * Passes the network flag through unchanged and shows progress as a side effect.
 */
final class OnSavingStartFunc implements rx.c.h {
    final TimeConfigPresenter presenter;

    OnSavingStartFunc(TimeConfigPresenter timeConfigPresenter) {
        this.presenter = timeConfigPresenter;
    }

    @Override
    public final Object a(Object o) {
        Boolean isAvailable = (Boolean) o;
        this.presenter.a().showProgress();
        return isAvailable;
    }
}
