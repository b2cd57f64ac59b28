/*
 * RxJava action that discards whatever value it receives and forwards the Bundle captured at
 * construction to the controller's server-error notification.
 */
package com.pelrora.mfamily.chat;

import android.os.Bundle;

import rx.functions.Action1;

final class BundleNotifier implements Action1 {
    private final LocationController tracker;
    private final Bundle bundle;

    BundleNotifier(LocationController tracker, Bundle bundle) {
        this.tracker = tracker;
        this.bundle = bundle;
    }

    @Override
    public final void call(Object o) {
        tracker.notifyServerError(bundle);
    }
}
