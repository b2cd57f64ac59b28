/*
 * Sorts contacts with registered ones ahead of unregistered ones, then alphabetically by name
 * ignoring case; one shared INSTANCE serves every caller because the comparator keeps no state.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.Contact;

import java.util.Comparator;

final class ContactComparator implements Comparator {

    static final Comparator INSTANCE = new ContactComparator();

    private ContactComparator() {

    }

    @Override
    public final int compare(Object o1, Object o2) {
        Contact lhs = (Contact) o1;
        Contact rhs = (Contact) o2;
        if (!lhs.isRegistered() && rhs.isRegistered()) {
            return 1;
        }
        if (lhs.isRegistered() && !rhs.isRegistered()) {
            return -1;
        }

        // Both contacts and their names must be non-null; for example "anna" sorts before "Bob"
        // because case is ignored.
        return lhs.getName().compareToIgnoreCase(rhs.getName());
    }
}
