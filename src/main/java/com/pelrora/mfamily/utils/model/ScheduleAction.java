/*
 * Schedule actions, each with a fixed integer code; ScheduleSetting.hashCode mixes in that code,
 * and ScheduleSetting's arrival and departure checks group these constants.
 */
package com.pelrora.mfamily.utils.model;

import java.io.Serializable;

public enum ScheduleAction implements Serializable {
    NONE(0),
    ARRIVE(1),
    LEAVE(2),
    IN(3),
    OUT(4);

    private int code;

    ScheduleAction(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }


}
