/*
 * Presenter that loads and saves a device's tracking frequency through one shared Rx chain. The
 * two calls differ only in the repository step and in the success callback.
 */
package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class TimeConfigPresenter extends com.hannesdorfmann.mosby.mvp.MvpBasePresenter<TimeConfigView> {
    public final void loadFrequency(String deviceId) {
        runWithProgress(new FetchFrequencyFunc(this, deviceId), new ApplyFrequencyAction(this));
    }

    public final void saveFrequency(String deviceId, int frequency) {
        runWithProgress(new SaveFrequencyFunc(this, deviceId, frequency), new OnSavedAction(this));
    }

    /**
     * The chain emits one Boolean. It drops that item with a snackbar when offline, shows
     * progress, runs the repository call on the io scheduler, and delivers results, completion and
     * errors on the main thread. The network check and showProgress run on the calling thread,
     * before the switch to io.
     */
    private void runWithProgress(rx.functions.Func1<Object, Observable<Integer>> func, rx.functions.Action1<Integer> onNext) {
        final TimeConfigPresenter presenter = this;
        Observable.just(Boolean.valueOf(isViewAttached())).filter(new CheckNetworkFunc(presenter)).map(new OnSavingStartFunc(presenter)).observeOn(Schedulers.io()).flatMap(func).observeOn(AndroidSchedulers.mainThread()).doOnCompleted(new OnCompleteAction(presenter)).subscribe(onNext, new OnErrorAction(presenter));
    }
}
