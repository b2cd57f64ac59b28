/*
 * Click handler that forwards a tap to ContactsAdapter.onToggle with the contact entry and row
 * holder captured when the listener was made, so the adapter gets both the data and the views of
 * the tapped row.
 */
package com.pelrora.mfamily.ui.adapters;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {

    private final ContactsAdapter adapter;
    private final ContactItem item;
    private final ContactViewHolder holder;

    ItemClickListener(ContactsAdapter adapter, ContactItem item, ContactViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        adapter.onToggle(item, holder);
    }
}
