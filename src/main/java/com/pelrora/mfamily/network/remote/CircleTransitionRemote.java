/*
 * Read-only record holding the ids of a circle, a user and an acting user, along with a time and a
 * type, as received in JSON. The only constructor is private, and every field starts as null.
 * Instances therefore come from reflection, as Gson does when it calls that constructor and then
 * writes the final fields from the matching SerializedName keys. Each field has a getter, and
 * equals, hashCode and toString cover all six.
 */
package com.pelrora.mfamily.network.remote;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class CircleTransitionRemote {
    @SerializedName("id")
    private final Long id = null;
    @SerializedName("circle_id")
    private final Long circleId = null;
    @SerializedName("user_id")
    private final Long userId = null;
    @SerializedName("time")
    private final Integer time = null;
    @SerializedName("type")
    private final Integer type = null;
    @SerializedName("action_user_id")
    private final Long actionUserId = null;

    /**
     * Private and empty, so code outside this class cannot create an instance, though Gson can
     * still invoke it reflectively before filling the fields.
     */
    private CircleTransitionRemote() {
    }

    public final Long getId() {
        return this.id;
    }

    public final Long getCircleId() {
        return this.circleId;
    }

    public final Long getUserId() {
        return this.userId;
    }

    public final Integer getTime() {
        return this.time;
    }

    public final Integer getType() {
        return this.type;
    }

    public final Long getActionUserId() {
        return this.actionUserId;
    }

    @Override
    public final boolean equals(Object other) {
        // Identity returns true; otherwise all six fields must match by Intrinsics.areEqual, where
        // null equals null.
        if (this != other) {
            if (other instanceof CircleTransitionRemote) {
                CircleTransitionRemote circleTransitionRemote = (CircleTransitionRemote) other;
                if (Intrinsics.areEqual(this.id, circleTransitionRemote.id) && Intrinsics.areEqual(this.circleId, circleTransitionRemote.circleId) && Intrinsics.areEqual(this.userId, circleTransitionRemote.userId) && Intrinsics.areEqual(this.time, circleTransitionRemote.time) && Intrinsics.areEqual(this.type, circleTransitionRemote.type) && Intrinsics.areEqual(this.actionUserId, circleTransitionRemote.actionUserId)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // With every field null, as right after construction, each step is 0 * 31 and the result
        // is 0.
        int i = 0;
        int hashCode = (this.id != null ? this.id.hashCode() : 0) * 31;
        Long l = this.circleId;
        hashCode = ((l != null ? l.hashCode() : 0) + hashCode) * 31;
        l = this.userId;
        hashCode = ((l != null ? l.hashCode() : 0) + hashCode) * 31;
        Integer num = this.time;
        hashCode = ((num != null ? num.hashCode() : 0) + hashCode) * 31;
        num = this.type;
        hashCode = ((num != null ? num.hashCode() : 0) + hashCode) * 31;
        l = this.actionUserId;
        if (l != null) {
            i = l.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final String toString() {
        return "CircleTransitionRemote(id=" + this.id + ", circleId=" + this.circleId + ", userId=" + this.userId + ", time=" + this.time + ", type=" + this.type + ", actionUserId=" + this.actionUserId + ")";
    }
}
