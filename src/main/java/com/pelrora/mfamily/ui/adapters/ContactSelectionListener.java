/*
 * Callback for reporting either one chosen contact or a list of chosen contacts.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.Contact;

import java.util.List;

public interface ContactSelectionListener {

    public void onContactSelected(Contact contact);

    public void onContactsSelected(List<Contact> contacts);
}
