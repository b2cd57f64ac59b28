/*
 * Opens this app's settings screen for a result with request code 5. On return, onActivityResult
 * reads the location state again.
 */
package com.pelrora.mfamily.ui.fragments.location;

import android.view.View;

import com.pelrora.mfamily.utils.AppUtils;

final class SettingsButtonListener implements View.OnClickListener {
    private final LocationEnableActivity activity;

    SettingsButtonListener(LocationEnableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(
                AppUtils.createAppSettingsIntent(activity),
                5);
    }
}
