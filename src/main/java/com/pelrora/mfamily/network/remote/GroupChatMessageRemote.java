/*
 * Carries one message sent to a circle, as Gson maps it: circle id, text, creation time, an inner
 * id and a type. Callers set four of these through the masked constructor, or null them all with
 * the no-arg one. No constructor sets innerId, so it only gets a value by reflection, as during
 * Gson parsing. There are no getters, and equals, hashCode and toString cover all five fields.
 */
package com.pelrora.mfamily.network.remote;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class GroupChatMessageRemote {
    @SerializedName("circle_id")
    private final Long circleId;
    @SerializedName("text")
    private final String text;
    @SerializedName("created_at")
    private final Integer createdAt;
    @SerializedName("inner_id")
    private final Long innerId;
    @SerializedName("type")
    private final Integer type;

    /**
     * Stores the four values as given and sets innerId to null.
     */
    private GroupChatMessageRemote(Long circleId, String text, Integer createdAt, Integer type) {
        this.circleId = circleId;
        this.text = text;
        this.createdAt = createdAt;
        this.innerId = null;
        this.type = type;
    }

    // Bits set in the mask replace the matching argument with null
    public GroupChatMessageRemote(Long circleId, String text, Integer createdAt, Integer type, int i) {
        // Bit 1 nulls circleId, 2 text, 4 createdAt and 16 type; bit 8 is skipped because innerId
        // has no argument. For example, i = 20 nulls createdAt and type and keeps circleId and
        // text.
        this((i & 1) != 0 ? null : circleId, (i & 2) != 0 ? null : text, (i & 4) != 0 ? null : createdAt,
                (i & 0x10) != 0 ? null : type);
    }

    public GroupChatMessageRemote() {
        // 31 covers every tested bit, so all four arguments become null.
        this(null, null, null, null, 31);
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof GroupChatMessageRemote) {
                GroupChatMessageRemote groupChatMessageRemote = (GroupChatMessageRemote) other;
                // Identity returns true; otherwise all five fields must match, with null equal to
                // null.
                if (Intrinsics.areEqual(this.circleId, groupChatMessageRemote.circleId) && Intrinsics.areEqual(this.text, groupChatMessageRemote.text) && Intrinsics.areEqual(this.createdAt, groupChatMessageRemote.createdAt) && Intrinsics.areEqual(this.innerId, groupChatMessageRemote.innerId) && Intrinsics.areEqual(this.type, groupChatMessageRemote.type)) {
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
        // Folds five fields with multiplier 31, counting null as 0. If only type is set, the
        // result is its Integer value, since Integer.hashCode is the value itself.
        int i = 0;
        int hashCode = (this.circleId != null ? this.circleId.hashCode() : 0) * 31;
        String str = this.text;
        hashCode = ((str != null ? str.hashCode() : 0) + hashCode) * 31;
        Integer num = this.createdAt;
        hashCode = ((num != null ? num.hashCode() : 0) + hashCode) * 31;
        Long l = this.innerId;
        hashCode = ((l != null ? l.hashCode() : 0) + hashCode) * 31;
        num = this.type;
        if (num != null) {
            i = num.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final String toString() {
        return "GroupChatMessageRemote(circleId=" + this.circleId + ", text=" + this.text + ", createdAt=" + this.createdAt + ", innerId=" + this.innerId + ", type=" + this.type + ")";
    }
}
