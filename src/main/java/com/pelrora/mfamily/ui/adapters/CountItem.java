/*
 * List entry that carries a number to show in the contacts list, identified by view type 3.
 */
package com.pelrora.mfamily.ui.adapters;

final class CountItem extends ListItem {

    private int count;

    CountItem(ContactsAdapter adapter, int count) {
        super();
        this.count = count;
    }

    final int getCount() {
        return count;
    }

    @Override
    final int getViewType() {
        return 3;
    }
}
