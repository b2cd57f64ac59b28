/*
 * Rx filter step that ignores its input and asks the view whether a network is available. The item
 * continues only when the view answers true.
 */
package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

final class CheckNetworkFunc implements rx.functions.Func1 {
    final TimeConfigPresenter presenter;

    CheckNetworkFunc(TimeConfigPresenter timeConfigPresenter) {
        this.presenter = timeConfigPresenter;
    }

    @Override
    public final Object call(Object o) {
        Boolean isAvailable = Boolean.valueOf(this.presenter.getView().isNetworkAvailable());
        // When offline, the view is told before false is returned and the filter drops the item,
        // so nothing after this step runs.
        if (!isAvailable.booleanValue()) {
            this.presenter.getView().openNetworkSettings();
        }
        return isAvailable;
    }
}
