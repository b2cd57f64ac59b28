/*
 * Holds one invitation as decoded by Gson from JSON keys such as sender_id and is_accepted. It
 * carries two user ids, the CircleRemote it refers to, three nullable status flags and an integer
 * updating_time. No constructor or setter in this class writes the fields, so their values come
 * only from deserialization, and any key missing from the JSON leaves its field null. equals,
 * hashCode and toString are written out over all eight fields in the same order. Comparing the
 * nested circle is left to CircleRemote.equals.
 */
package com.pelrora.mfamily.network.remote;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class InvitationRemote {
    @SerializedName("id")
    private Long id;
    @SerializedName("sender_id")
    private Long senderId;
    @SerializedName("recipient_id")
    private Long recipientId;
    @SerializedName("circle")
    private CircleRemote circle;
    /**
     * The three status flags are decoded independently of each other. Null means the key was
     * absent, or was JSON null.
     */
    @SerializedName("is_accepted")
    private Boolean accepted;
    @SerializedName("is_declined")
    private Boolean declined;
    @SerializedName("is_canceled")
    private Boolean canceled;
    @SerializedName("updating_time")
    private Integer updatingTime;

    public final Long getId() {
        return id;
    }

    public final Long getSenderId() {
        return senderId;
    }

    public final Long getRecipientId() {
        return recipientId;
    }

    public final CircleRemote getCircle() {
        return circle;
    }

    public final Boolean getAccepted() {
        return accepted;
    }

    public final Boolean getDeclined() {
        return declined;
    }

    public final Boolean getCanceled() {
        return canceled;
    }

    public final Integer getUpdatingTime() {
        return updatingTime;
    }

    @Override
    public final boolean equals(Object other) {
        // Identity short-circuits to true; otherwise all eight fields must match by Intrinsics.areEqual, which the
        // hash below mirrors field for field.
        if (this != other) {
            if (other instanceof InvitationRemote) {
                InvitationRemote that = (InvitationRemote)other;
                if (Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.senderId, that.senderId) && Intrinsics.areEqual(this.recipientId, that.recipientId) && Intrinsics.areEqual(this.circle, that.circle) && Intrinsics.areEqual(this.accepted, that.accepted) && Intrinsics.areEqual(this.declined, that.declined) && Intrinsics.areEqual(this.canceled, that.canceled) && Intrinsics.areEqual(this.updatingTime, that.updatingTime)) {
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
        // Folds the fields in declaration order as result = 31 * result + hash(field), with 0
        // standing for null. An all-null instance hashes to 0. With id = 1 and everything else
        // null, the id is multiplied by 31 seven times, and the int arithmetic wraps past
        // Integer.MAX_VALUE.
        Long longValue = this.id;
        int fieldHash = longValue != null?longValue.hashCode():0;
        int result = fieldHash * 31;
        longValue = this.senderId;
        fieldHash = longValue != null?longValue.hashCode():0;
        result = (result + fieldHash) * 31;
        longValue = this.recipientId;
        fieldHash = longValue != null?longValue.hashCode():0;
        result = (result + fieldHash) * 31;
        CircleRemote circleValue = this.circle;
        fieldHash = circleValue != null?circleValue.hashCode():0;
        result = (result + fieldHash) * 31;
        Boolean flagValue = this.accepted;
        fieldHash = flagValue != null?flagValue.hashCode():0;
        result = (result + fieldHash) * 31;
        flagValue = this.declined;
        fieldHash = flagValue != null?flagValue.hashCode():0;
        result = (result + fieldHash) * 31;
        flagValue = this.canceled;
        fieldHash = flagValue != null?flagValue.hashCode():0;
        result = (result + fieldHash) * 31;
        Integer intValue = this.updatingTime;
        fieldHash = intValue != null?intValue.hashCode():0;
        return result + fieldHash;
    }

    @Override
    public final String toString() {
        // String concatenation prints null fields as "null" and delegates to CircleRemote.toString
        // for the circle.
        return "InvitationRemote(id=" + this.id + ", senderId=" + this.senderId + ", recipientId=" + this.recipientId + ", circle=" + this.circle + ", accepted=" + this.accepted + ", declined=" + this.declined + ", canceled=" + this.canceled + ", updatingTime=" + this.updatingTime + ")";
    }
}
