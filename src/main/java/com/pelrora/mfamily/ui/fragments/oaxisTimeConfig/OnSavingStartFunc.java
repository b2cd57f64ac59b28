/*
 * Rx map step that shows progress before the repository work starts and passes its Boolean input
 * through unchanged. It runs for loading as well as saving.
 */
package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

final class OnSavingStartFunc implements rx.functions.Func1 {
    final TimeConfigPresenter presenter;

    OnSavingStartFunc(TimeConfigPresenter timeConfigPresenter) {
        this.presenter = timeConfigPresenter;
    }

    @Override
    public final Object call(Object o) {
        Boolean isAvailable = (Boolean) o;
        this.presenter.getView().showProgress();
        return isAvailable;
    }
}
