/*
 * Turns a local SHOW_BATTERY_ALERT broadcast, which BroadcastHandlerFragment.registerAll
 * subscribes this receiver to, into a battery alert tip on the fragment's activity. The tip offers
 * "not now" and "adjust" choices, and its clicks go to BatteryAlertsClickListener.
 */
package com.pelrora.mfamily.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.notices.ToastTip;
import com.pelrora.mfamily.utils.SnackbarHelper;

final class BatteryAlertReceiver extends BroadcastReceiver {
    final BroadcastHandlerFragment fragment;

    BatteryAlertReceiver(BroadcastHandlerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String messageGeofenceIntent = intent.getStringExtra("CROUTON_MESSAGE");
        intent.getIntExtra("CROUTON_LENGTH", 5000);
        intent.getStringExtra("USER_NAME");
        // A missing USER_ID yields 0, and that value still reaches the click listener.
        long userId = intent.getLongExtra("USER_ID", 0);
        // The icon argument is 0 here, unlike the illustrated tip that TipReceiver builds.
        ToastTip toastTip = new ToastTip(messageGeofenceIntent, 0,
                fragment.getString(R.string.not_now), fragment.getString(R.string.adjust),
                new BatteryAlertsClickListener(this, userId));
        SnackbarHelper.showBatteryAlertTip(fragment.getActivity(), toastTip);
    }
}
