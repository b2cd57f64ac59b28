/*
 * Stateless holder; its public constructor ignores the marker byte and calls the private one.
 */
package com.pelrora.mfamily.utils.model;

public final class ScheduleSettingCompanion {
    private ScheduleSettingCompanion() {
    }

    public ScheduleSettingCompanion(byte marker) {
        this();
    }
}
