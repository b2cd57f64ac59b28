/*
 * Holder wrapping the header view given by UserSelectAdapter2, which places it at adapter position
 * 0. The holder itself binds no data.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    final UserSelectAdapter2 adapter;
    private final View view;

    public HeaderViewHolder(UserSelectAdapter2 userSelectAdapter2, View view) {
        super(view);
        this.adapter = userSelectAdapter2;
        this.view = view;
    }
}
