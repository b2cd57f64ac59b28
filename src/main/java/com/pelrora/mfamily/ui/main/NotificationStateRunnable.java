/*
 * Applies a new notification count to the main screen. It stores the count on the presenter and
 * refreshes the notification badges. When the first circle is locked, it also passes the count to
 * that circle and redraws the adapter header. Nothing happens if the presenter has no activity.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.ui.MainTab;
import com.pelrora.mfamily.ui.adapters.CircleAdapter;
import com.pelrora.mfamily.ui.adapters.CircleItemState;

final class NotificationStateRunnable implements Runnable {

    private final PageIdListener presenter;
    private final long lastUpdate;

    @Override
    public void run() {
        PageIdListener p = this.presenter;
        long lastUpdate = this.lastUpdate;
        if (p.presenter.hasActivity()) {
            CircleAdapter adapter = ((MainActivity) p.presenter.getActivity()).circlesAdapter;
            if (p.presenter.baseCount != lastUpdate) {
                // A change to or from zero also refreshes the activity's badge. For example, 0 to
                // 5 does both updates, while 3 to 5 does only the toolbar one.
                if (p.presenter.baseCount == 0 || lastUpdate == 0) {
                    p.presenter.baseCount = lastUpdate;
                    p.presenter.getActivity().updateNotificationsBadge();
                }
                p.presenter.baseCount = lastUpdate;
                p.presenter.getToolbar().updateBadge(MainTab.NOTIFICATIONS, p.presenter.baseCount);
            }
            // The first list item must be a CircleItemState for this cast.
            if (adapter.getCircles().size() > 0 && ((CircleItemState) adapter.getCircles().get(0)).isLocked()) {
                ((CircleItemState) adapter.getCircles().get(0)).setEndTime(p.presenter.baseCount);
                adapter.updateHeader();
            }
        }
    }

    NotificationStateRunnable(PageIdListener presenter, long lastUpdate) {
        this.presenter = presenter;
        this.lastUpdate = lastUpdate;
    }
}
