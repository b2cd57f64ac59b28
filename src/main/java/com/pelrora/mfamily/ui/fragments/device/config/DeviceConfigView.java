/*
 * Callbacks that DeviceConfigPresenter and its Rx actions use to render device data, report
 * removal or errors, and toggle the progress indicator.
 */
package com.pelrora.mfamily.ui.fragments.device.config;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.storage.model.DeviceItem;

public interface DeviceConfigView extends MvpView {

    void showDeviceInfo(DeviceFullInfo deviceInfo);

    void onDeviceRemoved(DeviceItem device);

    void showError(Throwable error);

    void showProgress();

    void hideProgress();
}
