/*
 * Plain cache of one location history row's views, filled by LocationHistoryAdapter.getView when
 * the row is inflated and stored in the row's tag.
 */
package com.pelrora.mfamily.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class LocationHistoryViewHolder {
    final LocationHistoryAdapter adapter;
    TextView address;
    View addressContainer;
    TextView additional;
    TextView comment;
    ImageView pinIcon;
    TextView pinValue;
    TextView time;
    ImageView typeIcon;

    LocationHistoryViewHolder(LocationHistoryAdapter adapter) {
        this.adapter = adapter;
    }
}
