package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

/**
 * Hides progress on completion, only while a view is attached.
 */
final class OnCompleteAction implements rx.c.a_2 {
    final TimeConfigPresenter presenter;

    OnCompleteAction(TimeConfigPresenter timeConfigPresenter) {
        this.presenter = timeConfigPresenter;
    }

    @Override
    public final void a() {
        if (this.presenter.b()) {
            this.presenter.a().hideProgress();
        }
    }
}
