/*
 * Success callback of the add-device pipeline: casts the emitted value to DeviceFullInfo and
 * passes it to the view's onDeviceAdded, skipped once the view has detached.
 */
package com.pelrora.mfamily.ui.fragments.device.add.base;

import com.pelrora.mfamily.storage.model.DeviceFullInfo;

final class AddDeviceSuccessAction implements rx.functions.Action1 {

    private final AddDevicePresenter presenter;

    AddDeviceSuccessAction(AddDevicePresenter presenter) {this.presenter = presenter;}

    @Override
    public void call(Object o) {
        final DeviceFullInfo resultDevice = (DeviceFullInfo) o;
        if (presenter.getView() != null) {
            presenter.getView().onDeviceAdded(resultDevice);
        }
    }
}
