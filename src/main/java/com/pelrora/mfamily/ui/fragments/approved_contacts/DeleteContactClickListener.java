/*
 * Yes-button handler of the delete confirmation dialog. It shows a loading dialog on the list
 * screen and asks DeviceRepository to remove the contact by its network id. On the main thread it
 * hands success to ApprovedContactsRefreshAction and failures to the presenter's onLoadError.
 */
package com.pelrora.mfamily.ui.fragments.approved_contacts;

import android.view.View;

import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.storage.model.DeviceContactItem;

final class DeleteContactClickListener implements View.OnClickListener {
    private final OaxisApprovedContactsFragment fragment;
    private final DeviceContactItem item;

    DeleteContactClickListener(OaxisApprovedContactsFragment fragment, DeviceContactItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        final OaxisApprovedContactsFragment frag = fragment;
        final DeviceContactItem item = this.item;

        final ApprovedContactsPresenter presenter = (ApprovedContactsPresenter) frag.getPresenter();
        // Loading is shown only while the presenter still has a view attached.
        if (presenter.getView() != null) {
            presenter.getView().showLoading(true);
        }
        DeviceRepository
                .getInstance()
                .removeApprovedContact(item.getNetworkId())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApprovedContactsRefreshAction(presenter),
                   presenter::onLoadError);
    }
}
