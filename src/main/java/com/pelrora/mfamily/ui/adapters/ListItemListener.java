/*
 * Declares two callbacks: one receiving a ContactItem and one with no arguments.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.ui.adapters.listitem.ContactItem;

public interface ListItemListener {
    void onListItemSelected(ContactItem item);

    void onListChanged();
}
