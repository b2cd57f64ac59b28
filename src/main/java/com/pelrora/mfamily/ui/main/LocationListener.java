/*
 * Handles location changes only when the bundle carries SHOW_SUPER_TOAST. It looks up the user of
 * the first location and posts LocationToastTask for them on the UI thread. Sync-finished events
 * are ignored.
 */
package com.pelrora.mfamily.ui.main;

import android.os.Bundle;

import com.pelrora.mfamily.chat.ItemListener;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.UserItem;

import java.util.List;

final class LocationListener implements ItemListener<LocationItem> {
    final MainPresenter presenter;

    LocationListener(MainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSyncFinished(Bundle bundle) {
        // No action.
    }

    @Override
    public void onItemsChanged(List<LocationItem> locations, Bundle bundle) {
        if (!bundle.containsKey("SHOW_SUPER_TOAST"))
            // Notice is only shown when this flag is present.
            return;
        // With the flag set, the list must hold at least one item, because get(0) is called
        // unchecked. Any later locations are not used.
        LocationItem location = locations.get(0);
        UserItem user = presenter.userStore.getUserById(location.getUserId());
        if (user == null)
            // User is unknown yet.
            return;
        presenter.runOnUi(new LocationToastTask(this, user, location));
    }
}
