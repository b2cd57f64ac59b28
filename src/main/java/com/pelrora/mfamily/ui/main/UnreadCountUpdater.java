/*
 * Writes a count for one circle into the matching entry of the main activity's circle adapter,
 * then refreshes the adapter. ChatCounterListener.onProgress posts it with the id and count it
 * received.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.ui.adapters.CircleItemState;

import java.util.List;

final class UnreadCountUpdater implements Runnable {
    private final ChatCounterListener listener;
    private final long                circleId;
    private final int                 value;

    UnreadCountUpdater(ChatCounterListener listener, long id, int count) {
        this.listener = listener;
        this.circleId = id;
        this.value = count;
    }

    @Override
    public void run() {
        // Skipped when no activity is attached or its adapter has not been created.
        if (listener.presenter.getActivity() == null || ((MainActivity) listener.presenter.getActivity()).circlesAdapter == null)
            return;
        List<CircleItemState> items = ((MainActivity) listener.presenter.getActivity()).circlesAdapter
                                              .getCircles();
        for (CircleItemState state : items) {
            // Locked entries are passed over; unlocked ones are expected to have a circle. The
            // first match gets the count through setStartTime.
            if (!state.isLocked() && state.getCircle().getNetworkId() == circleId) {
                state.setStartTime(value);
                break;
            }
        }
        ((MainActivity) listener.presenter.getActivity()).circlesAdapter.notifyDataSetChanged();
    }
}
