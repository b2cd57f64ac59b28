/*
 * Holds a circle row's icon, name and switch, which CircleCheckAdapter.onCreateViewHolder assigns
 * after construction, and keeps the adapter that created it.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelrora.mfamily.ui.views.CircleIconView;
import com.pelrora.mfamily.ui.views.SwitchImpl;

public final class CircleViewHolder3 extends RecyclerView.ViewHolder {

    CircleIconView iconView;

    TextView nameView;

    SwitchImpl switchView;

    final CircleCheckAdapter owner;

    public CircleViewHolder3(CircleCheckAdapter adapter, View itemView) {
        super(itemView);
        owner = adapter;
    }
}
