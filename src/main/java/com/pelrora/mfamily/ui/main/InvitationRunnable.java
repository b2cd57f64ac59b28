/*
 * When run, opens the invitation dialog with the captured extras. This happens only while the
 * presenter still has an activity and the action is exactly "NEW_INVITATION"; any other action
 * does nothing.
 */
package com.pelrora.mfamily.ui.main;

import android.os.Bundle;

final class InvitationRunnable implements Runnable {

    private final InvitationListener presenter;
    private final String action;
    private final Bundle extras;

    @Override
    public void run() {
        InvitationListener p = this.presenter;
        String str = this.action;
        Bundle bundle = this.extras;
        // action must be non-null, since equals is called on it.
        if (p.presenter.hasActivity() && str.equals("NEW_INVITATION")) {
            p.presenter.getMainActivityHelper().showInvitationDialog(bundle);
        }
    }

    InvitationRunnable(InvitationListener presenter, String action, Bundle extras) {
        this.presenter = presenter;
        this.action = action;
        this.extras = extras;
    }
}
