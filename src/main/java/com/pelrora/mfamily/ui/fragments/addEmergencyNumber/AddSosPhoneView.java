/*
 * Contract that the presenter and the save and remove actions use to drive the fragment: progress,
 * errors, closing, and reading the device item and the input state.
 */
package com.pelrora.mfamily.ui.fragments.addEmergencyNumber;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.pelrora.mfamily.storage.model.DeviceItem;

interface AddSosPhoneView extends MvpView
{
    void closeScreen();
    void hideProgress();
    void showError(Throwable throwable);
    void showInvalidNumberError();
    void showProgress();

    DeviceItem getDeviceItem();
    boolean isPhoneNumberFilled();
}
