/*
 * Holds the device being configured and the Rx subscriptions for one attach cycle. loadDevice
 * streams the device from DeviceRepository and replaces the held copy with each non-null result,
 * then shows it. removeDevice deletes it and reports back through RemoveSuccessAction or
 * RemoveErrorAction. Results are observed on the main thread and dropped once the view is
 * detached, and detachView unsubscribes everything.
 */
package com.pelrora.mfamily.ui.fragments.device.config;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public final class DeviceConfigPresenter extends MvpBasePresenter {
    /**
     * Recreated in each attachView because an RxJava CompositeSubscription unsubscribes anything
     * added after it has itself been unsubscribed; loadDevice and removeDevice therefore need
     * attachView to have run.
     */
    private CompositeSubscription subscriptions;

    private DeviceFullInfo deviceInfo;

    DeviceConfigPresenter(DeviceFullInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public final void attachView(MvpView view) {
        super.attachView((DeviceConfigView) view);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public final void detachView(boolean retainInstance) {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        super.detachView(retainInstance);
    }

    /**
     * Null devices or items are dropped before the thread switch, and each later emission replaces
     * deviceInfo, so getDeviceInfo returns the latest copy the view has shown.
     */
    final void loadDevice() {
        Subscription subscription = DeviceRepository.getInstance().getDeviceFullInfo(deviceInfo.getDeviceId())
                .filter(it -> it != null && it.item != null)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new LoadAttachedFilter(this)) // Skip if detached
                .subscribe(device -> {
                    deviceInfo = (DeviceFullInfo) device;
                    ((DeviceConfigView) getView()).showDeviceInfo(deviceInfo);
                }, throwable -> {
                    // A failed load keeps the current device info on screen and shows the error.
                    if (getView() != null) {
                        ((DeviceConfigView) getView()).showError((Throwable) throwable);
                    }
                });
        subscriptions.add(subscription);
    }

    final DeviceFullInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Needs an attached view, because progress is shown before the request starts;
     * RemoveErrorAction or onDeviceRemoved hides it again.
     */
    final void removeDevice() {
        ((DeviceConfigView) getView()).showProgress();
        Subscription subscription = DeviceRepository.getInstance().deleteDevice(deviceInfo.getDeviceId())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new RemoveAttachedFilter(this))
                .subscribe(new RemoveSuccessAction(this), new RemoveErrorAction(this));
        subscriptions.add(subscription);
    }

    /**
     * Runs only through RemoveSuccessAction after RemoveAttachedFilter has confirmed the view is
     * still attached.
     */
    final void onDeviceRemoved() {
        ((DeviceConfigView) getView()).hideProgress();
        ((DeviceConfigView) getView()).onDeviceRemoved(deviceInfo.item);
    }
}
