package com.pelrora.mfamily.ui.fragments.device.add.base;

import com.pelrora.mfamily.storage.model.DeviceFullInfo;

/**
 * Forwards the result to the view only while one is attached.
 */
final class AddDeviceSuccessAction implements rx.c.b_2 {

    private final AddDevicePresenter presenter;

    AddDeviceSuccessAction(AddDevicePresenter presenter) {this.presenter = presenter;}

    @Override
    public void call(Object o) {
        final DeviceFullInfo resultDevice = (DeviceFullInfo) o;
        if (presenter.a() != null) {
            presenter.a().onDeviceAdded(resultDevice);
        }
    }
}
