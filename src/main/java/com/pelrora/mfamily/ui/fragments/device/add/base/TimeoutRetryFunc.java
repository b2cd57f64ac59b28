package com.pelrora.mfamily.ui.fragments.device.add.base;

import com.pelrora.mfamily.chat.DeviceRepository;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.n;

/**
 * Timeouts retry by reloading device items, limited to 5 seconds and the first emission; other
 * errors pass through unchanged.
 */
final class TimeoutRetryFunc implements rx.c.h {

    private final AddDevicePresenter presenter;

    TimeoutRetryFunc(AddDevicePresenter presenter) {this.presenter = presenter;}

    @Override
    public Object a(Object throwable) {
        if (throwable instanceof TimeoutException) {
            return DeviceRepository.getInstance()
                    .loadDeviceItems()
                    .c(5L, TimeUnit.SECONDS)
                    .b(1);
        }
        return n.a((Throwable) throwable);
    }
}
