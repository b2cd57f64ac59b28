/*
 * Receives device broadcasts for a WearablesMapFragment and routes them into that fragment's pager
 * adapter and pages. Signal-strength and battery events update the views for the device with the
 * given address. Connect and disconnect events rebuild the adapter after a delay and show the
 * current page again. The receiver reads and writes fragment fields directly, so it depends on the
 * fragment nulling pagerAdapter and pager when its view is destroyed.
 */
package com.pelrora.mfamily.ui.fragments.wearables;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrora.mfamily.utils.Logger;

final class DeviceEventReceiver extends BroadcastReceiver {
    final WearablesMapFragment fragment;

    DeviceEventReceiver(WearablesMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context paramContext, Intent intent) {
        // A null pagerAdapter means there is no view, so events that arrive then are dropped.
        if (fragment.pagerAdapter != null) {
            String address = intent.getStringExtra("com.pelrora.mfamily.trackr.extra.DEVICE_ADDRESS");
            int strength;
            switch (intent.getAction()) {
                case "com.pelrora.mfamily.trackr.action.DEVICE_RSSI":
                    // A missing RSSI extra defaults to 0, and that value is passed on unchanged.
                    strength = intent.getIntExtra("com.pelrora.mfamily.trackr.extra.RSSI", 0);

                    Logger.debug(fragment.pollerTag);
                    fragment.pagerAdapter.updateRssi(fragment.getView(), address, strength);
                    break;
                case "com.pelrora.mfamily.trackr.action.DEVICE_DISCONNECTED":
                case "com.pelrora.mfamily.trackr.action.DEVICE_CONNECTED":
                    // Rebuild the pages shortly after the connection state changed.
                    fragment.handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // The pager is checked again because the view may have been destroyed
                            // during the 1500 ms delay. setCurrentItem returns to the page the
                            // user was on after the rebuild, and showPage redraws its marker.
                            if (fragment.pager != null) {
                                Logger.debug(fragment.pollerTag);
                                fragment.setupPagerAdapter();

                                fragment.pager.setCurrentItem(fragment.currentPage);
                                fragment.showPage(fragment.currentPage);
                            }
                        }
                    }, 1500);
                    break;
                case "com.pelrora.mfamily.trackr.action.BATTERY_LEVEL":
                    // -1 marks a missing extra, so an update happens only when both an address and
                    // a level are present.
                    int level = intent.getIntExtra("com.pelrora.mfamily.trackr.extra.BATTERY_LEVEL", -1);
                    if (address != null && level != -1) {
                        fragment.pagerAdapter.updateBatteryLevel(fragment.getView(), address, level);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
