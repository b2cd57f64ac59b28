/*
 * Click handler for a user row's details area: a click opens a FailedToUpdateDialog for the stored
 * user, hosted by the adapter's context.
 */
package com.pelrora.mfamily.ui.adapters;

import android.app.Activity;
import android.view.View;

import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.dialogs.FailedToUpdateDialog;
import com.pelrora.mfamily.ui.views.SafeClickListener;

final class DetailsClickListener extends SafeClickListener {
    final UserLocationAdapter owner;
    final UserItem user;

    DetailsClickListener(UserLocationAdapter userLocationAdapter, UserItem userItem) {
        this.owner = userLocationAdapter;
        this.user = userItem;
    }

    @Override
    public final void onSafeClick(View view) {
        UserLocationAdapter userLocationAdapter = this.owner;
        UserItem userItem = this.user;
        if (userItem != null) {
            // The adapter's context must be an Activity, or this cast throws ClassCastException. A
            // null user opens nothing.
            new FailedToUpdateDialog((Activity) userLocationAdapter.getContext(), userItem).show();
        }
    }
}
