/*
 * Describes one notification setting as JSON: integer type and status codes, a device id string, a
 * user id and a circle id. Both constructors leave circleId null, so only Gson decoding can fill
 * it, and it has no getter. It still takes part in equals, hashCode and toString. No method in
 * this class changes a field after construction.
 */
package com.pelrora.mfamily.network.remote;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class NotificationSettingRemote {
    @SerializedName("type")
    private final Integer type;
    @SerializedName("status")
    private final Integer status;
    @SerializedName("device_id")
    private final String deviceId;
    @SerializedName("user_id")
    private final Long userId;
    @SerializedName("circle_id")
    private final Long circleId;

    public final Integer getType() {
        return this.type;
    }

    public final Integer getStatus() {
        return this.status;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final Long getUserId() {
        return this.userId;
    }

    /**
     * Stores the four arguments as given. Any of them may be null, and none is checked.
     */
    public NotificationSettingRemote(Integer type, Integer status, String deviceId, Long userId) {
        this.type = type;
        this.status = status;
        this.deviceId = deviceId;
        this.userId = userId;
        this.circleId = null;
    }

    // The trailing byte only tells this public constructor apart from the private one.
    public NotificationSettingRemote(Integer type, Integer status, String deviceId, Long userId, byte marker) {
        // The marker is dropped, so this builds exactly what the four-argument constructor builds
        // from the same values.
        this(type, status, deviceId, userId);
    }

    @Override
    public final boolean equals(Object other) {
        if(this != other) {
            if(other instanceof NotificationSettingRemote) {
                NotificationSettingRemote that = (NotificationSettingRemote)other;
                if(Intrinsics.areEqual(this.type, that.type) && Intrinsics.areEqual(this.status, that.status) && Intrinsics.areEqual(this.deviceId, that.deviceId) && Intrinsics.areEqual(this.userId, that.userId) && Intrinsics.areEqual(this.circleId, that.circleId)) {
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
        // Uses the same 31-based fold over all five fields, with null as 0. For type 1, status 0
        // and the rest null: 1*31 = 31, (31+0)*31 = 961, then three more multiplications by 31
        // give 923521.
        Integer intValue = this.type;
        int fieldHash = intValue != null?intValue.hashCode():0;
        int result = fieldHash * 31;
        intValue = this.status;
        fieldHash = intValue != null?intValue.hashCode():0;
        result = (result + fieldHash) * 31;
        String deviceIdValue = this.deviceId;
        fieldHash = deviceIdValue != null?deviceIdValue.hashCode():0;
        result = (result + fieldHash) * 31;
        Long longValue = this.userId;
        fieldHash = longValue != null?longValue.hashCode():0;
        result = (result + fieldHash) * 31;
        longValue = this.circleId;
        fieldHash = longValue != null?longValue.hashCode():0;
        return result + fieldHash;
    }

    @Override
    public final String toString() {
        return "NotificationSettingRemote(type=" + this.type + ", status=" + this.status + ", deviceId=" + this.deviceId + ", userId=" + this.userId + ", circleId=" + this.circleId + ")";
    }
}
