/*
 * RxJava action that discards its emitted value and asks the controller to find the saved check-in
 * for the captured item, reporting through the captured listener.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.LocationItem;

import rx.functions.Action1;

final class LocationItemAction implements Action1 {
    private final LocationController tracker;
    private final LocationItem item;
    private final LocationItemListener listener;

    LocationItemAction(LocationController tracker, LocationItem item, LocationItemListener listener) {
        this.tracker = tracker;
        this.item = item;
        this.listener = listener;
    }

    @Override
    public final void call(Object o) {
        tracker.findSavedCheckin(item, listener);
    }
}
