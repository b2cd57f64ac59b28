/*
 * Error handler for the presenter's stream. It passes the throwable to the view's error display,
 * or drops it if the view has detached.
 */
package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

final class OnErrorAction implements rx.functions.Action1 {
    final TimeConfigPresenter presenter;

    OnErrorAction(TimeConfigPresenter timeConfigPresenter) {
        this.presenter = timeConfigPresenter;
    }

    @Override
    public final void call(Object e) {
        Throwable throwable = (Throwable) e;
        if (this.presenter.isViewAttached()) {
            this.presenter.getView().showError(throwable);
        }
    }
}
