package com.pelrora.mfamily.ui.fragments.device.add.base;

import java.util.concurrent.TimeUnit;

import com.pelrora.mfamily.dao.ItemsChanged;

import rx.n;
import rx.schedulers.Schedulers;
import rx.z;

public final class AddDevicePresenter extends com.hannesdorfmann.mosby.mvp.a_2<AddDeviceView> {

    private rx.i.b_2 subscriptions = new rx.i.b_2();

    @Override
    public void a(boolean retainInstance) {
        subscriptions.unsubscribe();
        super.a(retainInstance);
    }

    public void startAddDevice(n<Void> addDeviceRequest) {
        // With no attached view the request is never subscribed.
        if (a() == null) {
            return;
        }

        a().showProgress();
        // Settings load, then wait up to 10 seconds for the first change holding an added item; a
        // timeout falls back to reloading device items. The first added item's full info is loaded
        // on the io scheduler and results are delivered on the main thread.
        final z subscription = addDeviceRequest
                .c(LoadSettingsFunc.INSTANCE)
                .c(10L, TimeUnit.SECONDS) //10 seconds timeout
                .b((rx.c.h<ItemsChanged, Boolean>) ItemsChanged::hasAdded)
                .b(1) //take only first
                .e(new TimeoutRetryFunc(this)) //timeout handling
                .d(FirstDeviceItemFunc.INSTANCE) //take first DeviceItem after add
                .c(DeviceInfoLoadFunc.INSTANCE) //load detailed DeviceFullInfo structure
                .b(new PresenterResultMapper(this))
                .b(Schedulers.io())
                .a(rx.a.b.a_2.a())
                .a(new AddDeviceSuccessAction(this)
                        , new AddDeviceErrorAction(this));

        subscriptions.a(subscription);
    }
}
