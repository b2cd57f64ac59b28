/*
 * Click listener for one list row that reports that row's TimeInterval to the item listener. Of
 * the three fields it keeps, the click uses only the interval and the listener.
 */
package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

import android.view.View;

final class IntervalClickListener implements View.OnClickListener {
    final IntervalViewHolder holder;
    final IntervalItemListener listener;
    final TimeInterval interval;

    IntervalClickListener(IntervalViewHolder intervalViewHolder, IntervalItemListener intervalItemListener, TimeInterval timeInterval) {
        this.holder = intervalViewHolder;
        this.listener = intervalItemListener;
        this.interval = timeInterval;
    }

    @Override
    public final void onClick(View view) {
        this.listener.onItemSelected(this.interval);
    }
}
