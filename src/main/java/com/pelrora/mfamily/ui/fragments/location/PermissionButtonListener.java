/*
 * Forwards clicks on the screen's action button to checkPermissionAndRequest, which starts the
 * permission and location settings flow.
 */
package com.pelrora.mfamily.ui.fragments.location;

import android.view.View;

final class PermissionButtonListener implements View.OnClickListener {
    private final LocationEnableActivity activity;

    PermissionButtonListener(LocationEnableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkPermissionAndRequest();
    }
}
