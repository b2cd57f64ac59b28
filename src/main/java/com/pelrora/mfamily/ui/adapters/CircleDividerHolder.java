/*
 * Row holder for a divider view that also keeps a reference to its CircleAdapter.
 */
package com.pelrora.mfamily.ui.adapters;

import android.view.View;

final class CircleDividerHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

    final CircleAdapter adapter;

    public CircleDividerHolder(CircleAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
