/*
 * Handles a tapped row by selecting its value in the adapter and then firing the change callback,
 * so the screen sees the selection already updated. The callback fires even when the tapped row
 * was already selected.
 */
package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

final class TimeIntervalAdapterListener implements IntervalItemListener {
    final TimeIntervalAdapter adapter;
    final IntervalChangeCallback callback;

    TimeIntervalAdapterListener(TimeIntervalAdapter timeIntervalAdapter, IntervalChangeCallback intervalChangeCallback) {
        this.adapter = timeIntervalAdapter;
        this.callback = intervalChangeCallback;
    }

    @Override
    public final void onItemSelected(TimeInterval timeInterval) {
        this.adapter.selectInterval(timeInterval.value);
        this.callback.onChanged();
    }
}
