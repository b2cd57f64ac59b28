/*
 * Click handler that opens the battery alerts device list for one circle. On click it builds a
 * BatteryAlertsUserDevicesFragment for the stored circle id and adds it through the owning
 * receiver's fragment.
 */
package com.pelrora.mfamily.ui.main;

import android.view.View;

import com.pelrora.mfamily.ui.fragments.batteryAlert.BatteryAlertsUserDevicesFragment;

final class BatteryAlertsClickListener implements View.OnClickListener
{
    private final BatteryAlertReceiver owner;
    /**
     * Fixed at construction, so every click opens the list for the same circle.
     */
    private final long                 circleId;

    BatteryAlertsClickListener(BatteryAlertReceiver owner, long circleId)
    {
        this.owner = owner;
        this.circleId = circleId;
    }

    @Override
    public void onClick(View v)
    {
        BatteryAlertReceiver owner = this.owner;
        long circleId = this.circleId;

        owner.fragment.addFragment(BatteryAlertsUserDevicesFragment.newInstance(circleId));
    }
}
