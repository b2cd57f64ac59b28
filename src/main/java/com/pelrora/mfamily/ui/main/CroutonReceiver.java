/*
 * Shows in-app alerts for local SHOW_CROUTON_ACTION broadcasts. When CROUTON_CUSTOM is set, it
 * builds a custom alert from the user name, transition text and area name, and wires one
 * CroutonClickListener to two of its views. Otherwise it shows a plain message through
 * SnackbarHelper.showMessage.
 */
package com.pelrora.mfamily.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.NoticeType;

final class CroutonReceiver extends BroadcastReceiver {
    final BroadcastHandlerFragment fragment;

    CroutonReceiver(BroadcastHandlerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean isGeofenceIntent = intent.getBooleanExtra("CROUTON_CUSTOM", false);
        if (isGeofenceIntent) {
            String userNameGeofenceIntent = intent.getStringExtra("USER_NAME");
            String transitionText = intent.getStringExtra("transition_text");
            String areaName = intent.getStringExtra("area_name");
            // A popular-place check-in inverts the boolean passed to showAlert, so true here sends
            // false.
            final boolean isPopularPlaceCheckInIntent
                    = intent.getBooleanExtra("IS_POPULAR_PLACE", false);

            CroutonClickListener croutonClickListener = new CroutonClickListener(this, intent);

            View view = SnackbarHelper.showAlert(fragment.getActivity(),
                    !isPopularPlaceCheckInIntent,
                    userNameGeofenceIntent,
                    transitionText,
                    areaName);
            // Both views share one listener that branches on the clicked view's id, so these ids
            // must match the ones CroutonClickListener checks.
            view.findViewById(R.id.tv_settings).setOnClickListener(croutonClickListener);
            view.findViewById(R.id.container_notification).setOnClickListener(croutonClickListener);
        } else {
            String messageGeofenceIntent = intent.getStringExtra("CROUTON_MESSAGE");
            // Without a CROUTON_LENGTH extra the duration is 5000, and a missing CROUTON_TYPE
            // gives a null notice type.
            int duration = intent.getIntExtra("CROUTON_LENGTH", 5000);
            NoticeType noticeType = (NoticeType) intent.getSerializableExtra("CROUTON_TYPE");
            SnackbarHelper.showMessage(fragment.getActivity(), messageGeofenceIntent, duration, noticeType);
        }
    }
}
