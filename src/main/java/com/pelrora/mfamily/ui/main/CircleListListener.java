/*
 * When circle items change, rebuilds the main activity's circle adapter on the UI thread from the
 * store's visible circles. Start time, end time and the selected flag are copied over from the
 * matching old entries. The adapter's selection is then restored and the adapter is notified. If
 * the current user has no circles, the group store is cleared, even when no activity is attached.
 */
package com.pelrora.mfamily.ui.main;

import android.os.Bundle;

import com.pelrora.mfamily.chat.ItemListener;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.ui.adapters.CircleItemState;

import java.util.ArrayList;
import java.util.List;

final class CircleListListener implements ItemListener<CircleItem> {
    final MainPresenter presenter;

    CircleListListener(MainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSyncFinished(Bundle bundle) {
        // No action.
    }

    @Override
    public void onItemsChanged(final List<CircleItem> circleItems, Bundle bundle) {
        presenter.runOnUi(() ->
        {
            if (presenter.userStore.getCurrentUser().getCircles().isEmpty()) {
                presenter.groupStore.clear(); // User is not a member of any circle.
            }
            if (!presenter.hasActivity()) {
                return;
            }
            MainActivity activity = presenter.getActivity();
            // Read before clearCircles below, so the old per-circle state is still available to
            // copy.
            List<CircleItemState> items = activity.circlesAdapter.getCircles();
            List<CircleItem> circles = activity.circlesStore.getVisibleCircles(activity.userManager.getCurrentUser().getUserId());
            List<CircleItemState> result = new ArrayList<>(items.size());
            // Matches by network id in a linear inner search. Locked entries and entries without a
            // circle are never used as sources, so a circle with no usable match keeps a fresh
            // default state.
            for (CircleItem circle : circles) {
                CircleItemState item = new CircleItemState(circle);
                for (CircleItemState target : items) {
                    if (target != null && !target.isLocked() && target.getCircle() != null
                            && target.getCircle().getNetworkId() == circle.getNetworkId()) {
                        item.setStartTime(target.getStartTime());
                        item.setEndTime(target.getEndTime());
                        item.setSelected(target.isSelected());
                        break;
                    }
                }
                result.add(item);
            }
            // The old selection object is captured before clearing. It is restored below only if
            // the adapter still reports a selection after addCircles, and it is the old object,
            // not its rebuilt copy.
            CircleItemState circleItemState = null;
            if (activity.circlesAdapter.hasSelection()) {
                circleItemState = activity.circlesAdapter.getSelection();
            }
            activity.circlesAdapter.clearCircles();
            activity.circlesAdapter.addCircles(result);

            if (activity.circlesAdapter.hasSelection()) {
                activity.circlesAdapter.setSelection(circleItemState);
            }
            activity.circlesAdapter.notifyDataSetChanged();
        });
    }
}
