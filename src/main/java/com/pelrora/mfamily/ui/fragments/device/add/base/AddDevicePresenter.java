/*
 * Runs an add-device request and drives the view through progress, success and error. Each started
 * request is tracked in one composite subscription, so detaching the view cancels all of them.
 */
package com.pelrora.mfamily.ui.fragments.device.add.base;

import java.util.concurrent.TimeUnit;

import com.pelrora.mfamily.dao.ItemsChanged;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class AddDevicePresenter extends com.hannesdorfmann.mosby.mvp.MvpBasePresenter<AddDeviceView> {

    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    @Override
    public void detachView(boolean retainInstance) {
        subscriptions.unsubscribe();
        super.detachView(retainInstance);
    }

    public void startAddDevice(Observable<Void> addDeviceRequest) {
        if (getView() == null) {
            return;
        }

        getView().showProgress();
        // The 10 s timeout covers both the add request and the settings reload; only a change with
        // an added item passes, and a timeout switches to a fresh device list whose first item
        // skips that filter. Results reach the view on the main thread, and only while it is
        // attached.
        final Subscription subscription = addDeviceRequest
                .flatMap(LoadSettingsFunc.INSTANCE)
                .timeout(10L, TimeUnit.SECONDS) //10 seconds timeout
                .filter((rx.functions.Func1<ItemsChanged, Boolean>) ItemsChanged::hasAdded)
                .take(1) //take only first
                .onErrorResumeNext(new TimeoutRetryFunc(this)) //timeout handling
                .map(FirstDeviceItemFunc.INSTANCE) //take first DeviceItem after add
                .flatMap(DeviceInfoLoadFunc.INSTANCE) //load detailed DeviceFullInfo structure
                .filter(new PresenterResultMapper(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AddDeviceSuccessAction(this)
                        , new AddDeviceErrorAction(this));

        subscriptions.add(subscription);
    }
}
