package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

/**
 * Skips the update when no view is attached.
 */
final class ApplyFrequencyAction implements rx.c.b_2 {
    final TimeConfigPresenter presenter;

    ApplyFrequencyAction(TimeConfigPresenter timeConfigPresenter) {
        this.presenter = timeConfigPresenter;
    }

    @Override
    public final void call(Object frequency) {
        Integer frequencyMins = (Integer) frequency;
        if (this.presenter.a() != null) {
            this.presenter.a().showFrequency(frequencyMins.intValue());
        }
    }
}
