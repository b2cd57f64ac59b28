/*
 * Holds a map pin's status, the status it had before, and the location timestamp in milliseconds.
 * LocationTimerManager compares that timestamp with System.currentTimeMillis to decide when a pin
 * is stale.
 */
package com.pelrora.mfamily.ui.map_components;

import com.pelrora.mfamily.ui.adapters.UserCard;

public final class LocationState {
    private long timestamp;

    PinStatus state;
    PinStatus previousState;

    public LocationState(UserCard card) {
        // A card with no location gets timestamp 0, which is always older than five minutes, so it
        // counts as stale. Otherwise the stored value is scaled by 1000 to match the millisecond
        // clock the manager compares it with.
        this(PinStatus.LOCATION_UPDATING, card.getLocation() == null ? 0 : card.getLocation().getTimestamp() * 1000L);
    }

    public LocationState(PinStatus state, long timestamp) {
        this(state, state, timestamp);
    }

    public LocationState(PinStatus state, PinStatus previousState, long timestamp) {
        this.state = state;
        this.previousState = previousState;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public PinStatus getState() {
        return state;
    }

    public PinStatus getPreviousState() {
        return previousState;
    }
}
