/*
 * Click handler for the add-device button; each tap is passed on to the owning MyDevicesFragment's
 * onAddDeviceClicked.
 */
package com.pelrora.mfamily.ui.fragments.device;

import android.view.View;

final class AddDeviceClickListener implements View.OnClickListener
{

    private final MyDevicesFragment fragment;

    AddDeviceClickListener(MyDevicesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v)
    {
        fragment.onAddDeviceClicked();
    }
}
