/*
 * Callbacks for editing or deleting a contact, given its adapter position.
 */
package com.pelrora.mfamily.ui.fragments.approved_contacts;

interface ContactActionListener {
    void onDeleteContact(int i);
    void onEditContact(int i);
}
