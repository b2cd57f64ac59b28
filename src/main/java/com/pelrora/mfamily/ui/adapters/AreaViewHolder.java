/*
 * Plain holder for an area row's views; the fields stay null until the caller assigns them, and it
 * keeps its owning AreaListAdapter.
 */
package com.pelrora.mfamily.ui.adapters;

import android.view.View;
import android.widget.TextView;

import com.pelrora.mfamily.ui.views.AreaView;
import com.pelrora.mfamily.ui.views.SwitchImpl;

final class AreaViewHolder {

    final AreaListAdapter adapter;

    View container;
    AreaView areaView;
    TextView titleView;
    TextView subtitleView;
    SwitchImpl switcher;

    AreaViewHolder(AreaListAdapter adapter) {
        this.adapter = adapter;
    }
}
