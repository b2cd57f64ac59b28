/*
 * Receives each filtered contact list from InvitePresenter.loadContacts and, only while a view is
 * attached, shows it through the ContactsView and then hides the progress indicator.
 */
package com.pelrora.mfamily.invite;

import com.pelrora.mfamily.storage.model.Contact;
import com.pelrora.mfamily.views.ContactsView;

import java.util.List;

import rx.functions.Action1;

final class ContactsLoadCallback implements Action1<List<Contact>> {

    private final InvitePresenter presenter;

    @Override
    public final void call(final List<Contact> contacts) {
        if (presenter.getView() != null) {
            ((ContactsView) presenter.getView()).showContacts(contacts);
            presenter.getView().hideProgress();
        }
    }

    ContactsLoadCallback(final InvitePresenter presenter) {
        super();
        this.presenter = presenter;
    }
}
