/*
 * Broadcast receiver for a tracker disconnect. It looks up the device by the address extra in the
 * intent. Unless the wearables map is on screen, it shows a device-disconnected crouton.
 */
package com.pelrora.mfamily.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrora.mfamily.controllers.ControllerManager;
import com.pelrora.mfamily.ui.adapters.listitem.DeviceListItem;
import com.pelrora.mfamily.ui.fragments.wearables.WearablesMapFragment;
import com.pelrora.mfamily.utils.AppLog;
import com.pelrora.mfamily.utils.CroutonHelper;

final class MainActivity$9 extends BroadcastReceiver {
    final MainActivity activity;

    MainActivity$9(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String address = intent.getStringExtra("com.pelrora.mfamily.trackr.extra.DEVICE_ADDRESS");
        // The device is resolved through the tracker controller from ControllerManager; a missing
        // address extra passes null to findDevice.
        DeviceListItem device = ControllerManager.getInstance().getTrackrController().findDevice(address);
        new StringBuilder("type = ").append(device);
        AppLog.log("trackrReceiver, disconnect");
        // The crouton is skipped only while the navigator's current fragment is a
        // WearablesMapFragment; any other fragment, or none, lets it show.
        if (!(this.activity.navigator.getCurrentFragment() instanceof WearablesMapFragment)) {
            CroutonHelper.showDeviceDisconnected(this.activity, device);
        }
    }
}
