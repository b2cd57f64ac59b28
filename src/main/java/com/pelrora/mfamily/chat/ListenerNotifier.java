/*
 * RxJava action that discards its argument, even though it is named as a throwable, and reports a
 * failed check-in to the controller for the listener captured at construction.
 */
package com.pelrora.mfamily.chat;

import rx.functions.Action1;

final class ListenerNotifier implements Action1 {

    private final LocationController tracker;
    private final LocationItemListener listener;

    ListenerNotifier(LocationController tracker, LocationItemListener listener) {
        this.tracker = tracker;
        this.listener = listener;
    }

    @Override
    public final void call(Object throwable) {
        tracker.onCheckinFailed(listener);
    }
}
