/*
 * Broadcast receiver held by MainActivity that turns incoming intents into on-screen croutons.
 * When CROUTON_CUSTOM is true it shows a place-transition crouton built from the user name,
 * transition text and area name, and wires one click listener to both its settings label and its
 * container. Otherwise it shows a plain message crouton.
 */
package com.pelrora.mfamily.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.utils.CroutonHelper;
import com.pelrora.mfamily.utils.CroutonStyle;

final class MainActivity$46 extends BroadcastReceiver {
    final MainActivity activity;

    MainActivity$46(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean isRegularPlace = false;
        // The custom path returns early, so the plain-message path below runs only when
        // CROUTON_CUSTOM is absent or false.
        if (intent.getBooleanExtra("CROUTON_CUSTOM", false)) {
            String userName = intent.getStringExtra("USER_NAME");
            String transitionText = intent.getStringExtra("transition_text");
            String areaName = intent.getStringExtra("area_name");
            boolean isPopularPlace = intent.getBooleanExtra("IS_POPULAR_PLACE", false);
            MainActivity$46$1 listener = new MainActivity$46$1(this, intent);
            // The flag passed on is the negation of IS_POPULAR_PLACE, which defaults to false, so
            // a missing extra counts as a regular place.
            if (!isPopularPlace) {
                isRegularPlace = true;
            }
            View croutonView = CroutonHelper.showTransitionCrouton(this.activity, isRegularPlace, userName, transitionText, areaName);
            croutonView.findViewById(R.id.tv_settings).setOnClickListener(listener);
            croutonView.findViewById(R.id.container_notification).setOnClickListener(listener);
            return;
        }
        // The message comes from CROUTON_MESSAGE, and CROUTON_TYPE is read once as an int
        // defaulting to 5000 and once as a serialized CroutonStyle.
        String message = intent.getStringExtra("CROUTON_MESSAGE");
        int type = intent.getIntExtra("CROUTON_TYPE", 5000);
        CroutonStyle style = (CroutonStyle) intent.getSerializableExtra("CROUTON_TYPE");
        CroutonHelper.showCrouton(this.activity, message, type, style);
    }
}
