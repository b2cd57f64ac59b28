/*
 * Drives the approved-contacts screen by keeping the current device and either passing its
 * approved contacts to the attached view or showing the empty state. Refreshing refetches the
 * device from the repository by id and renders it the same way. Saving picked contacts runs one
 * save per contact in order, then reloads through ApprovedContactsRefreshAction, while a failed
 * save shows the error and still reloads. Every view call is guarded because the view may be
 * detached when a result arrives.
 */
package com.pelrora.mfamily.ui.fragments.approved_contacts;

import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.storage.model.Contact;
import com.pelrora.mfamily.storage.model.DeviceContactItem;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.storage.model.OaxisData;

import java.util.List;

import rx.Observable;

final class ApprovedContactsPresenter extends com.hannesdorfmann.mosby.mvp.MvpBasePresenter<ApprovedContactsView> {
    /**
     * Last known device; it must be set before loadApprovedContacts or showProgress run, because
     * both read its id.
     */
    private DeviceFullInfo device;

    public final void setDevice(DeviceFullInfo device) {
        this.device = device;
        // The device is stored even when no view is attached, so a later load can still use its
        // id.
        if (getView() == null) {
            return;
        }

        OaxisData oaxisData = device.oaxis;
        if (hasApprovedContacts(oaxisData)) {
            getView().showContacts(oaxisData.approvedContacts);
            return;
        }
        getView().showEmpty();
    }

    public final void loadApprovedContacts() {
        // An emission that is null or has a null item is dropped by the filter, so it neither
        // replaces the device nor hides the loading state.
        DeviceRepository.getInstance().getDeviceFullInfo(device.getDeviceId())
                .filter(it -> it != null && it.item != null)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(deviceFullInfo -> {
                    device = deviceFullInfo;
                    if (getView() != null) {
                        getView().showLoading(false);

                        if (hasApprovedContacts(device.oaxis)) {
                            getView().showContacts(device.oaxis.approvedContacts);
                            return;
                        }
                        getView().showEmpty();
                    }
                }, e -> {
                    if (getView() != null) {
                        getView().showLoading(false);
                        getView().showError(e);
                    }
                });
    }

    /**
     * True only for a non-null list with at least one entry; null data and an empty list both lead
     * to showEmpty.
     */
    private static boolean hasApprovedContacts(OaxisData oaxisData) {
        return oaxisData != null && oaxisData.approvedContacts != null && !oaxisData.approvedContacts.isEmpty();
    }

    /**
     * Saves the picked contacts as the device's approved contacts one after another, then reloads.
     */
    final void showProgress(List<Contact> contacts) {
        if (getView() != null) {
            getView().showLoading(true);
        }
        // concatMap subscribes to each save only after the previous one completes, so three
        // contacts are saved one after another; toList then emits once after the last save, and
        // that single emission triggers the reload.
        Observable.from(contacts)
                .concatMap(contact -> DeviceRepository.getInstance().saveApprovedContact(new DeviceContactItem(
                        device.getDeviceId(), contact.getName(), contact.getPhoneNumber(), null, null)))
                .toList()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApprovedContactsRefreshAction(this), this::onLoadError);
    }

    final void reload() {
        loadApprovedContacts();
    }

    /**
     * With no view attached it returns before reloading; otherwise the list is refetched from the
     * repository even after a failed save.
     */
    final void onLoadError(Throwable e) {
        if (getView() == null) {
            return;
        }

        getView().showLoading(false);
        getView().showError(e);
        loadApprovedContacts();
    }
}
