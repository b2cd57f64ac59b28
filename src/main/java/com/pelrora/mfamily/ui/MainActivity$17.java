/*
 * Runnable that removes one circle from the circle adapter's list and then tells the adapter its
 * items changed.
 */
package com.pelrora.mfamily.ui;

import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.ui.adapters.CircleFilterItem;

import java.util.List;

final class MainActivity$17 implements Runnable {
    final /* synthetic */ MainActivity activity;
    final /* synthetic */ CircleItem val$circle;

    MainActivity$17(MainActivity mainActivity, CircleItem circleItem) {
        this.activity = mainActivity;
        this.val$circle = circleItem;
    }

    @Override
    public final void run() {
        // A null circle does nothing at all, not even the change notice.
        if (this.val$circle != null) {
            List<CircleFilterItem> items = this.activity.circleAdapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                CircleFilterItem circleFilterItem = (CircleFilterItem) items.get(i);
                CircleItem circle = circleFilterItem.getCircle();
                // Entries with no circle are skipped. Matching uses the network id and stops at
                // the first match, so at most one entry is removed.
                if (circle == null) {
                    continue;
                } else if (circle.getNetworkId() == this.val$circle.getNetworkId()) {
                    items.remove(circleFilterItem);
                    break;
                }
            }
            this.activity.circleAdapter.notifyItemsChanged();
        }
    }
}
