/*
 * Wraps a row view that needs no child lookups, keeping a direct reference to it.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class PlainViewHolder extends RecyclerView.ViewHolder {

    View view;

    PlainViewHolder(ContactsAdapter contactsAdapter, View view) {
        super(view);
        this.view = view;
    }
}
