/*
 * When invitation sync finishes, reads START_ACTION from the bundle. If it is present, it posts
 * InvitationRunnable with that action and the whole bundle to the UI thread. Item changes are
 * ignored.
 */
package com.pelrora.mfamily.ui.main;

import android.os.Bundle;

import com.pelrora.mfamily.chat.ItemListener;
import com.pelrora.mfamily.storage.model.InvitationItem;

import java.util.List;

final class InvitationListener implements ItemListener<InvitationItem> {

    final MainPresenter presenter;

    InvitationListener(MainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSyncFinished(Bundle args) {
        final String action = args.getString("START_ACTION");
        // No action means nothing to start. The bundle itself must not be null, because getString
        // is called on it directly.
        if(action == null) return;

        presenter.runOnUi(new InvitationRunnable(this, action, args));
    }

    @Override
    public void onItemsChanged(List<InvitationItem> list, Bundle bundle) {
        // No action.
    }
}
