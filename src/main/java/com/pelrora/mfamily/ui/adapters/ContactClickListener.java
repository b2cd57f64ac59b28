/*
 * Click handler that forwards a tap to ContactsAdapter.onInvite with the contact and list position
 * captured when the listener was built.
 */
package com.pelrora.mfamily.ui.adapters;

import android.view.View;

import com.pelrora.mfamily.storage.model.Contact;

final class ContactClickListener implements View.OnClickListener {

    private final Contact contact;
    /**
     * The position is fixed at construction and is not refreshed if the list later shifts.
     */
    private final int position;
    private final ContactsAdapter adapter;

    ContactClickListener(ContactsAdapter adapter, Contact contact, int position) {
        this.adapter = adapter;
        this.contact = contact;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        adapter.onInvite(contact, position);
    }
}
