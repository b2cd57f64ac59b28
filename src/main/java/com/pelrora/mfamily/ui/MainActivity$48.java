/*
 * Click listener that opens the system location settings screen and waits for its result.
 */
package com.pelrora.mfamily.ui;

import android.content.Intent;
import android.view.View;

import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.utils.AppLog;

final class MainActivity$48 extends SafeClickListener {
    final MainActivity activity;

    MainActivity$48(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onSafeClick(View view) {
        try {
            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            // 9876 is the request code returned to the activity's onActivityResult; if starting
            // the intent throws, the exception is caught and only the tag is logged.
            this.activity.startActivityForResult(intent, 9876);
        } catch (Exception e) {
            AppLog.log(MainActivity.TAG);
        }
    }
}
