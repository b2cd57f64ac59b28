/*
 * Row holder for the circle list that passes a click to the listener with the circle at its bound
 * index, dropping clicks that come too soon after the last accepted one.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.ui.views.CircleIconView;

public final class CircleViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
    public CircleIconView icon;
    public TextView name;
    public TextView circleId;
    int position;
    final CircleListAdapter adapter;
    private CircleClickListener listener;

    public CircleViewHolder2(CircleListAdapter adapter, View itemView, CircleClickListener listener) {
        super(itemView);
        this.adapter = adapter;
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // Ignore clicks that follow the previous one within a second
        if (CircleListAdapter.lastClickTime < System.currentTimeMillis() - 1000) {
            CircleListAdapter.lastClickTime = System.currentTimeMillis();
            this.listener.onCircleClicked((CircleItem) this.adapter.circles.get(this.position));
        }
    }
}
