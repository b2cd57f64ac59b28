/*
 * Rx action that reacts to an HTTP status code by sending a local broadcast with action
 * NETWORK_BROADCAST_ACTION. Code 401 sends extra value 4 and code 426 sends extra value 2. Any
 * other code does nothing.
 */
package com.pelrora.mfamily;

import rx.functions.Action1;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

final class NetworkStatusHandler implements Action1 {

    private final NetworkNotifier notifier;

    @Override
    public final void call(Object responseCode) {
        switch(((Integer) responseCode).intValue()) {
            case 401:
                Intent recreateIntent = (new Intent("com.pelrora.mfamily.NETWORK_BROADCAST_ACTION")).putExtra("NETWORK_BROADCAST_EXTRA_NAME", 4);
                // LocalBroadcastManager delivers the intent only to receivers registered with it
                // inside this process.
                LocalBroadcastManager.getInstance(MFamilyApplication.getInstance()).sendBroadcast(recreateIntent);
                break;
            case 426:
                Intent intent = (new Intent("com.pelrora.mfamily.NETWORK_BROADCAST_ACTION")).putExtra("NETWORK_BROADCAST_EXTRA_NAME", 2);
                LocalBroadcastManager.getInstance(MFamilyApplication.getInstance()).sendBroadcast(intent);
        }
    }

    NetworkStatusHandler(NetworkNotifier notifier) {
        this.notifier = notifier;
    }
}
