/*
 * Holds no state; the byte constructor only delegates to the private one.
 */
package com.pelrora.mfamily.placeevents;

public final class ScheduleCompanion {

    private ScheduleCompanion() {
    }

    public ScheduleCompanion(byte b) {
        this();
    }
}
