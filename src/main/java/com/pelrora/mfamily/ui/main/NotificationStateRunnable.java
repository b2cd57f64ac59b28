package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.ui.MainTab;
import com.pelrora.mfamily.ui.adapters.CircleAdapter;
import com.pelrora.mfamily.ui.adapters.CircleItemState;

final class NotificationStateRunnable implements Runnable {

    private final NotificationStatePresenter presenter;
    private final long lastUpdate;

    @Override
    public void run() {
        NotificationStatePresenter p = this.presenter;
        long lastUpdate = this.lastUpdate;
        if (p.activity.hasActivity()) {
            CircleAdapter adapter = ((MainActivity) p.activity.getActivity()).circlesAdapter;
            // A change that starts or ends at zero also refreshes the activity badge.
            if (p.activity.notificationCount != lastUpdate) {
                if (p.activity.notificationCount == 0 || lastUpdate == 0) {
                    p.activity.notificationCount = lastUpdate;
                    p.activity.getActivity().updateNotificationsBadge();
                }
                // The count is stored before updating the tab so the tab shows the new value.
                p.activity.notificationCount = lastUpdate;
                p.activity.getToolbar().setTabCount(MainTab.NOTIFICATIONS, p.activity.notificationCount);
            }
            // Only a locked first circle gets its end time replaced by the notification count and
            // its header redrawn.
            if (adapter.getCircles().size() > 0 && ((CircleItemState) adapter.getCircles().get(0)).isLocked()) {
                ((CircleItemState) adapter.getCircles().get(0)).setEndTime(p.activity.notificationCount);
                adapter.updateHeader();
            }
        }
    }

    NotificationStateRunnable(NotificationStatePresenter presenter, long lastUpdate) {
        this.presenter = presenter;
        this.lastUpdate = lastUpdate;
    }
}
