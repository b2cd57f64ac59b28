package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

import rx.n;
import rx.schedulers.Schedulers;

/**
 * Loads and saves tracking frequency, wrapping both in a network check and a progress dialog.
 */
final class TimeConfigPresenter extends com.hannesdorfmann.mosby.mvp.a_2<TimeConfigView> {
    public final void loadFrequency(String deviceId) {
        runWithProgress(new FetchFrequencyFunc(this, deviceId), new ApplyFrequencyAction(this));
    }

    public final void saveFrequency(String deviceId, int frequency) {
        runWithProgress(new SaveFrequencyFunc(this, deviceId, frequency), new OnSavedAction(this));
    }

    /**
     * Order: check network, show progress, run the call on the io scheduler, then finish and
     * report on the main thread.
     */
    private void runWithProgress(rx.c.h<Object, n<Integer>> func, rx.c.b_2<Integer> onNext) {
        final TimeConfigPresenter presenter = this;
        n.a(Boolean.valueOf(b())).b(new CheckNetworkFunc(presenter)).d(new OnSavingStartFunc(presenter)).a(Schedulers.io()).c(func).a(rx.a.b.a_2.a()).c(new OnCompleteAction(presenter)).a(onNext, new OnErrorAction(presenter));
    }
}
