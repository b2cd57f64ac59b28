/*
 * Click handler for the request-location button. It calls the adapter's progress listener
 * onNegativeClick, then asks the adapter's location controller to request the stored user's
 * location, passing the adapter's mapHelper as the second argument.
 */
package com.pelrora.mfamily.ui.adapters;

import android.view.View;

import com.pelrora.mfamily.storage.model.UserItem;

final class RequestLocationClickListener implements View.OnClickListener {
    final UserLocationAdapter owner;
    final UserItem user;

    RequestLocationClickListener(UserLocationAdapter userLocationAdapter, UserItem userItem) {
        this.owner = userLocationAdapter;
        this.user = userItem;
    }

    @Override
    public final void onClick(View view) {
        this.owner.progressListener.onNegativeClick();
        this.owner.networkManager.requestUserLocation(this.user.getUserId(), this.owner.mapHelper);
    }
}
