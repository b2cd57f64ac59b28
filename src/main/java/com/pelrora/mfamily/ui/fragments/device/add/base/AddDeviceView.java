/*
 * Screen callbacks the add-device presenter uses: progress toggling, the added device's details,
 * or a failure.
 */
package com.pelrora.mfamily.ui.fragments.device.add.base;

import com.pelrora.mfamily.storage.model.DeviceFullInfo;

public interface AddDeviceView extends com.hannesdorfmann.mosby.mvp.MvpView {

    void showProgress();

    void hideProgress();

    void onDeviceAdded(DeviceFullInfo result);

    void showError(Throwable throwable);
}
