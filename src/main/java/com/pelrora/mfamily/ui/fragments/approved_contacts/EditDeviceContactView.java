/*
 * Callbacks that DeviceContactPresenter and its save actions use to drive the edit screen.
 */
package com.pelrora.mfamily.ui.fragments.approved_contacts;

interface EditDeviceContactView extends com.hannesdorfmann.mosby.mvp.MvpView {
    void showError(Throwable e);

    void setLoading(boolean show);

    void showInvalidPhoneFormatError();

    void onSaveSuccess();
}
