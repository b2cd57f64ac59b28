/*
 * Wraps a CircleItem with list UI state: whether it is selected, whether it is locked, and a start
 * and end time. locked can only be turned on, through lock(), and is never cleared. isEditable is
 * false when the state is locked, when the circle is a friends circle, or when the circle has
 * dependent users; a null circle counts as neither of the last two.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.CircleItem;

public final class CircleItemState {
    private CircleItem circle;
    private boolean selected;
    private boolean locked;
    private long lastSeen = 0;
    private long startTime;
    private long endTime;

    private CircleItemState(CircleItem circle, byte tag) {
        this.circle = circle;
        selected = false;
    }


    public CircleItemState(CircleItem circle) {
        this(circle, (byte) 0);
    }

    public final CircleItem getCircle() {
        return circle;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final boolean isFriendsCircle() {
        return circle != null && circle.isFriendsCircle();
    }

    public final boolean isEditable() {
        return !isLocked() && !isFriendsCircle() && !(circle != null && circle.isDependentUsers());
    }

    public final void lock() {
        locked = true;
    }

    public final long getEndTime() {
        return endTime;
    }
}
