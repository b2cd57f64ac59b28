/*
 * Holds the title text view of a contacts-list row, found once in the inflated view when the
 * holder is created.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;

final class TitleViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;

    TitleViewHolder(ContactsAdapter adapter, View view) {
        super(view);
        this.titleView = (TextView) view.findViewById(R.id.title);
    }
}
