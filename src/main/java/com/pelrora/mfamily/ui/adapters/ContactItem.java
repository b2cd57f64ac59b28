/*
 * List entry wrapping one Contact; its view type 0 sets it apart from the divider (1), header (2)
 * and count (3) entries.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.Contact;

final class ContactItem extends ListItem {

    private Contact contact;

    ContactItem(ContactsAdapter adapter, Contact contact) {
        super();
        this.contact = contact;
    }

    public final Contact getContact() {
        return contact;
    }

    @Override
    final int getViewType() {
        return 0;
    }
}
