/*
 * Success handler for removeDevice; it hands off to the presenter, which hides progress and tells
 * the view the device is gone.
 */
package com.pelrora.mfamily.ui.fragments.device.config;

import rx.functions.Action1;

final class RemoveSuccessAction implements Action1 {
    private final DeviceConfigPresenter presenter;

    RemoveSuccessAction(DeviceConfigPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(Object aVoid) {
        presenter.onDeviceRemoved();
    }
}
