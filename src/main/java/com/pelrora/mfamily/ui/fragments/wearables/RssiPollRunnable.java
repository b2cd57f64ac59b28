/*
 * Polls signal strength. Each run broadcasts a READ_RSSI request through the fragment's host
 * activity and posts the fragment's rssiPoller on pollHandler again 2000 ms later, so polling
 * repeats until onPause removes the callback.
 */
package com.pelrora.mfamily.ui.fragments.wearables;

import android.content.Intent;

import com.pelrora.mfamily.utils.Logger;

final class RssiPollRunnable implements Runnable {
    final WearablesMapFragment fragment;

    RssiPollRunnable(WearablesMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Logger.debug(fragment.pollerTag);
        if (fragment.hostActivity != null) {
            Intent intent = new Intent("com.pelrora.mfamily.trackr.action.READ_RSSI");
            fragment.hostActivity.sendBroadcast(intent);
        }
        if (fragment.pollHandler != null) {
            fragment.pollHandler.postDelayed(fragment.rssiPoller, 2000);
        }
    }
}
