/*
 * Holds the single letter text view of a contacts-list row, found once in the inflated view.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;

final class LetterViewHolder extends RecyclerView.ViewHolder {

    TextView letterView;

    LetterViewHolder(ContactsAdapter adapter, View view) {
        super(view);
        letterView = (TextView) view.findViewById(R.id.letter);
    }
}
