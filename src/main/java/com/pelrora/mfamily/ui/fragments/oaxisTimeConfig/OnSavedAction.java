/*
 * On each saved frequency, hides progress and lets the view navigate back, doing both only while a
 * view is attached. The frequency value itself is not used.
 */
package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

final class OnSavedAction implements rx.functions.Action1 {
    final TimeConfigPresenter presenter;

    OnSavedAction(TimeConfigPresenter timeConfigPresenter) {
        this.presenter = timeConfigPresenter;
    }

    @Override
    public final void call(Object frequency) {
        if (this.presenter.isViewAttached()) {
            this.presenter.getView().hideProgress();
            this.presenter.getView().onFrequencySaved();
        }
    }
}
