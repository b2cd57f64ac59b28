/*
 * Positive-button callback for the location prompt: it requests fine location permission directly
 * unless a stored preference says never to ask again, in which case it opens this app's page in
 * the system settings.
 */
package com.pelrora.mfamily.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelrora.mfamily.prefs.AppPreferences;

final class LocationPermissionCallback implements MaterialDialog.SingleButtonCallback {
    private final MainActivityHelper helper;

    LocationPermissionCallback(MainActivityHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        MainActivityHelper helper = this.helper;
        // The "isNeverAskAgainLocation" flag defaults to false, so on a fresh install the runtime
        // permission dialog is shown, and its result comes back with request code 2290.
        if (!AppPreferences.getBoolean("isNeverAskAgainLocation", false)) {
            ActivityCompat.requestPermissions(helper.getActivity(), new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 2290);
        } else {
            final Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", helper.getActivity().getPackageName(), null));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Request code 9876 is the same one showGpsPrompt uses for the location settings
            // screen.
            helper.getActivity().startActivityForResult(intent, 9876);
        }
    }
}
