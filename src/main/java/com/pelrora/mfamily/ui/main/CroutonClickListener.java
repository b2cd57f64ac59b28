/*
 * Click handler that CroutonReceiver attaches to both the settings text and the notification
 * container of a custom alert, and it tells them apart by view id.
 */
package com.pelrora.mfamily.ui.main;

import android.content.Intent;
import android.view.View;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.fragments.places.LocationAlertsFragment;

final class CroutonClickListener implements View.OnClickListener {
    private final CroutonReceiver receiver;
    private final Intent intent;

    @Override
    public final void onClick(View v) {
        CroutonReceiver receiver = this.receiver;
        Intent intent = this.intent;

        // The settings view opens the location alerts screen, and any other view hands the
        // original broadcast intent to the menu view's alert handling with true.
        if (v.getId() == R.id.tv_settings) {
            receiver.fragment.getActivity().addFragment(LocationAlertsFragment.newInstance(false, true, -1L));
        } else {
            receiver.fragment.getMenuView().handleAlertIntent(intent, true);
        }
    }

    CroutonClickListener(CroutonReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }
}
