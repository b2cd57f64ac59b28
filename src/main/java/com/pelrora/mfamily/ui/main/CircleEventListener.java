/*
 * When a circle is added, registers it with the link invite manager and posts
 * CurrentCircleRefresher to reselect the adapter's current circle. Circle changes and refreshes
 * are ignored.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.chat.CircleListener;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.storage.model.CircleItem;

final class CircleEventListener implements CircleListener {

    final MainPresenter presenter;

    CircleEventListener(MainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCircleAdded(CircleItem item) {
        ControllersProvider.getInstance().getLinkInviteManager().addCircle(item);
        // The invite registration runs in the callback itself; only the reselect is posted to the
        // UI thread.
        presenter.runOnUi(new CurrentCircleRefresher(this));
    }

    @Override
    public void onCircleChanged(CircleItem oldItem, CircleItem newItem) {
        // No action.
    }

    @Override
    public void onCirclesRefreshed() {
        // No action.
    }
}
