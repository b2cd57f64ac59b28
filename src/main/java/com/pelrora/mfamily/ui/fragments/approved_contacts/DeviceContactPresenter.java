/*
 * Validates an edited approved contact's phone, then saves it through DeviceRepository and reports
 * progress to EditDeviceContactView.
 */
package com.pelrora.mfamily.ui.fragments.approved_contacts;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.storage.model.DeviceContactItem;
import com.pelrora.mfamily.utils.PhoneUtils;

import rx.android.schedulers.AndroidSchedulers;

final class DeviceContactPresenter extends com.hannesdorfmann.mosby.mvp.MvpBasePresenter<EditDeviceContactView> {
    final void saveContact(@NonNull DeviceContactItem contact) {
        boolean validPhone = false;
        String phone = contact.getPhone();
        if (!TextUtils.isEmpty(phone)) {
            // Stored phones carry no plus, so one is added before validation. For example,
            // "15551234567" is checked as "+15551234567". An empty or null phone counts as
            // invalid.
            validPhone = PhoneUtils.isValidPhone("+" + phone);
        }
        if (!validPhone && getView() != null) {
            getView().showInvalidPhoneFormatError();
            return;
        }
        if (getView() != null) {
            getView().setLoading(true);
        }
        // Results move to the main thread before the filter and the view callbacks touch the UI.
        // The SaveContactFunc filter drops the result if no view is attached.
        DeviceRepository.getInstance().saveApprovedContact(contact)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new SaveContactFunc(this))
                .subscribe(new SaveSuccessAction(this), new SaveErrorAction(this));
    }
}
