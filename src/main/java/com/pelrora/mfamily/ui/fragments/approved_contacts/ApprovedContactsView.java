/*
 * The display states the approved-contacts presenter switches among: a contact list, an empty
 * state, an error, and a loading indicator.
 */
package com.pelrora.mfamily.ui.fragments.approved_contacts;

import com.pelrora.mfamily.storage.model.DeviceContactItem;

import java.util.List;

interface ApprovedContactsView extends com.hannesdorfmann.mosby.mvp.MvpView {
    void showContacts(List<DeviceContactItem> contacts);
    void showEmpty();
    void showError(Throwable e);
    void showLoading(boolean state);
}
