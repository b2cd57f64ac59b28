/*
 * Error fallback for the add pipeline: a TimeoutException becomes the first item of a device-list
 * reload, itself bounded by 5 s; any other error is re-emitted unchanged to reach the error
 * callback.
 */
package com.pelrora.mfamily.ui.fragments.device.add.base;

import com.pelrora.mfamily.chat.DeviceRepository;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;

final class TimeoutRetryFunc implements rx.functions.Func1 {

    private final AddDevicePresenter presenter;

    TimeoutRetryFunc(AddDevicePresenter presenter) {this.presenter = presenter;}

    @Override
    public Object call(Object throwable) {
        if (throwable instanceof TimeoutException) {
            return DeviceRepository.getInstance()
                    .loadDeviceItems()
                    .timeout(5L, TimeUnit.SECONDS)
                    .take(1);
        }
        return Observable.error((Throwable) throwable);
    }
}
