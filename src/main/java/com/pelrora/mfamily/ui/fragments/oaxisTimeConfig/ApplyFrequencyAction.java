/*
 * Rx success callback for loading that takes the tracking frequency in minutes and passes it to
 * the view for display. It does nothing if the presenter has no view.
 */
package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

final class ApplyFrequencyAction implements rx.functions.Action1 {
    final TimeConfigPresenter presenter;

    ApplyFrequencyAction(TimeConfigPresenter timeConfigPresenter) {
        this.presenter = timeConfigPresenter;
    }

    @Override
    public final void call(Object frequency) {
        Integer frequencyMins = (Integer) frequency;
        // Skips the update when the view has gone before the result arrives.
        if (this.presenter.getView() != null) {
            this.presenter.getView().showFrequency(frequencyMins.intValue());
        }
    }
}
