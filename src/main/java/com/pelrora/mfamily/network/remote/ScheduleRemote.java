/*
 * Describes one schedule entry: a user id, an integer action code, optional start and end times
 * and a device id. All fields are final and set by the single constructor or by Gson. PlaceRemote
 * and PopularPlaceRemote hold lists of these, so their equality and hashing depend on this
 * class's.
 */
package com.pelrora.mfamily.network.remote;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class ScheduleRemote {
    /**
     * The first four keys are camelCase, unlike the snake_case keys elsewhere, so the JSON must
     * use exactly these spellings. device_id keeps snake_case.
     */
    @SerializedName("userId")
    private final long userId;
    @SerializedName("action")
    private final int action;
    @SerializedName("timeStart")
    private final Integer timeStart;
    @SerializedName("timeEnd")
    private final Integer timeEnd;
    @SerializedName("device_id")
    private final String deviceId;

    /**
     * userId and action are primitives, so only the two times and the device id can be null.
     */
    public ScheduleRemote(long userId, int action, Integer timeStart, Integer timeEnd, String deviceId) {
        this.userId = userId;
        this.action = action;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.deviceId = deviceId;
    }

    public final long getUserId() {
        return this.userId;
    }

    public final int getAction() {
        return this.action;
    }

    public final Integer getTimeStart() {
        return this.timeStart;
    }

    public final Integer getTimeEnd() {
        return this.timeEnd;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    @Override
    public final boolean equals(Object other) {
        if(this != other) {
            if(other instanceof ScheduleRemote) {
                ScheduleRemote that = (ScheduleRemote)other;
                if(this.userId == that.userId && this.action == that.action && Intrinsics.areEqual(this.timeStart, that.timeStart) && Intrinsics.areEqual(this.timeEnd, that.timeEnd) && Intrinsics.areEqual(this.deviceId, that.deviceId)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        long userIdValue = this.userId;
        // Mixes userId as Long.hashCode does, then adds action directly as an int. With userId 1,
        // action 2 and the rest null: (1*31+2)*31 = 1023, then *31 = 31713, then *31 = 983103,
        // plus 0.
        int result = ((int)(userIdValue ^ userIdValue >>> 32) * 31 + this.action) * 31;
        Integer intValue = this.timeStart;
        int fieldHash = intValue != null?intValue.hashCode():0;
        result = (result + fieldHash) * 31;
        intValue = this.timeEnd;
        fieldHash = intValue != null?intValue.hashCode():0;
        result = (result + fieldHash) * 31;
        String deviceIdValue = this.deviceId;
        fieldHash = deviceIdValue != null?deviceIdValue.hashCode():0;
        return result + fieldHash;
    }

    @Override
    public final String toString() {
        return "ScheduleRemote(userId=" + this.userId + ", action=" + this.action + ", timeStart=" + this.timeStart + ", timeEnd=" + this.timeEnd + ", deviceId=" + this.deviceId + ")";
    }
}
