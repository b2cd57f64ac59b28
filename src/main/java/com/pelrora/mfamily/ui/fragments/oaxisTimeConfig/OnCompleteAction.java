/*
 * Runs when the load or save stream completes and hides progress, but only while a view is still
 * attached.
 */
package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

final class OnCompleteAction implements rx.functions.Action0 {
    final TimeConfigPresenter presenter;

    OnCompleteAction(TimeConfigPresenter timeConfigPresenter) {
        this.presenter = timeConfigPresenter;
    }

    @Override
    public final void call() {
        if (this.presenter.isViewAttached()) {
            this.presenter.getView().hideProgress();
        }
    }
}
