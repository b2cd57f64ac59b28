/*
 * RecyclerView adapter that lists TimeIntervals and shows a check icon on selected rows; selection
 * is kept in each interval's selected flag. A tap goes through IntervalClickListener to
 * TimeIntervalAdapterListener, which calls selectInterval and then the screen's change callback.
 * The screen also calls selectInterval when the stored frequency loads, and getSelectedValue reads
 * the selection back for saving.
 */
package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;

import java.util.List;

public final class TimeIntervalAdapter extends RecyclerView.Adapter {
    private List<TimeInterval> intervals;
    private IntervalItemListener listener;

    public TimeIntervalAdapter(List<TimeInterval> list, IntervalChangeCallback callback) {
        this.intervals = list;
        this.listener = new TimeIntervalAdapterListener(this, callback);
    }

    @Override
    public final int getItemCount() {
        return this.intervals.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IntervalViewHolder viewHolder = (IntervalViewHolder) holder;
        TimeInterval interval = this.intervals.get(position);
        IntervalItemListener listener = this.listener;
        viewHolder.title.setText(interval.label);
        viewHolder.checkIcon.setVisibility(interval.selected ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind, so a recycled row view reports the interval now
        // bound to it rather than its earlier one.
        viewHolder.itemView.setOnClickListener(new IntervalClickListener(viewHolder, listener, interval));
    }

    /**
     * Selects every row whose value equals minutes and clears all others, notifying matching rows
     * and any rows it cleared. For example, with values 5, 10 and 30, row 0 selected and minutes
     * 30, rows 0 and 2 are notified and row 1 is untouched.
     */
    public final void selectInterval(int minutes) {
        int i = 0;
        while (true) {
            int i2 = i;
            if (i2 < this.intervals.size()) {
                TimeInterval interval = this.intervals.get(i2);
                if (interval.value == minutes) {
                    interval.selected = true;
                    notifyItemChanged(i2);
                } else if (interval.selected) {
                    interval.selected = false;
                    notifyItemChanged(i2);
                }
                i = i2 + 1;
            } else {
                return;
            }
        }
    }

    /**
     * Returns the value of the first selected row in list order.
     */
    public final int getSelectedValue() {
        for (TimeInterval interval : this.intervals) {
            if (interval.selected) {
                return interval.value;
            }
        }
        // 0 means no row is selected, for example when the loaded frequency matched none of the
        // values.
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IntervalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oaxis_time_interval, parent, false));
    }
}
