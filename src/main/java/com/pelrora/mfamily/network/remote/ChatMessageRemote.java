/*
 * Carries one direct chat message in the JSON shape Gson maps through the SerializedName keys,
 * with nine final fields read through getters. Callers build it with the masked constructor, which
 * nulls out arguments by bit, or with the no-arg one, which nulls everything. Every constructor
 * sets id, deviceId, recipientId and status to null, so they only get values by reflection, as
 * during Gson parsing. equals, hashCode and toString cover the nine fields in the same order.
 */
package com.pelrora.mfamily.network.remote;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class ChatMessageRemote {
    @SerializedName("type")
    private final Integer type;
    @SerializedName("id")
    private final String id;
    @SerializedName("user_id")
    private final Long userId;
    @SerializedName("device_id")
    private final String deviceId;
    @SerializedName("recipient_id")
    private final Long recipientId;
    @SerializedName("recipient_device_id")
    private final String recipientDeviceId;
    @SerializedName("text")
    private final String text;
    @SerializedName("status")
    private final Integer status;
    @SerializedName("created_at")
    private final Integer createdAt;

    /**
     * Takes five values as given and sets the remaining four fields to null.
     */
    private ChatMessageRemote(Integer type, Long userId, String recipientDeviceId, String text, Integer createdAt) {
        this.type = type;
        this.id = null;
        this.userId = userId;
        this.deviceId = null;
        this.recipientId = null;
        this.recipientDeviceId = recipientDeviceId;
        this.text = text;
        this.status = null;
        this.createdAt = createdAt;
    }

    public final Integer getType() {
        return this.type;
    }

    public final String getId() {
        return this.id;
    }

    public final Long getUserId() {
        return this.userId;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final Long getRecipientId() {
        return this.recipientId;
    }

    public final String getRecipientDeviceId() {
        return this.recipientDeviceId;
    }

    public final String getText() {
        return this.text;
    }

    public final Integer getStatus() {
        return this.status;
    }

    // Bits set in the mask replace the matching argument with null
    public ChatMessageRemote(Integer type, Long userId, String recipientDeviceId, String text, Integer createdAt, int i) {
        // Each mask bit matches a field position counted from 1: bit 1 is type, 4 is userId, 32 is
        // recipientDeviceId, 64 is text and 256 is createdAt. The bits for the four always-null
        // fields are never tested. For example, i = 65 nulls type and text and keeps userId,
        // recipientDeviceId and createdAt.
        if ((1 & i) != 0) {
            type = null;
        }
        this.type = type;
        // id has no constructor argument, so the mask cannot affect it and it is always null here.
        this.id = null;
        if ((4 & i) != 0) {
            userId = null;
        }
        this.userId = userId;
        this.deviceId = null;
        this.recipientId = null;
        if ((32 & i) != 0) {
            recipientDeviceId = null;
        }
        this.recipientDeviceId = recipientDeviceId;
        if ((64 & i) != 0) {
            text = null;
        }
        this.text = text;
        this.status = null;
        if ((256 & i) != 0) {
            createdAt = null;
        }
        this.createdAt = createdAt;
    }

    public final Integer getCreatedAt() {
        return this.createdAt;
    }

    public ChatMessageRemote() {
        // 511 sets all nine low bits, so every field ends up null.
        this(null, null, null, null, null, 511);
    }

    @Override
    public final boolean equals(Object other) {
        // Identity returns true; otherwise the other object must be a ChatMessageRemote whose nine
        // fields all match, with two nulls counting as equal.
        if (this != other) {
            if (other instanceof ChatMessageRemote) {
                ChatMessageRemote chatMessageRemote = (ChatMessageRemote) other;
                if (Intrinsics.areEqual(this.type, chatMessageRemote.type) && Intrinsics.areEqual(this.id, chatMessageRemote.id) && Intrinsics.areEqual(this.userId, chatMessageRemote.userId) && Intrinsics.areEqual(this.deviceId, chatMessageRemote.deviceId) && Intrinsics.areEqual(this.recipientId, chatMessageRemote.recipientId) && Intrinsics.areEqual(this.recipientDeviceId, chatMessageRemote.recipientDeviceId) && Intrinsics.areEqual(this.text, chatMessageRemote.text) && Intrinsics.areEqual(this.status, chatMessageRemote.status) && Intrinsics.areEqual(this.createdAt, chatMessageRemote.createdAt)) {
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
        // Each step adds a field's hash, or 0 for null, and multiplies by 31. If only createdAt is
        // set, the result equals its hash, because every earlier step is 0 * 31.
        int i = 0;
        int hashCode = (this.type != null ? this.type.hashCode() : 0) * 31;
        String str = this.id;
        int hashCode2 = ((str != null ? str.hashCode() : 0) + hashCode) * 31;
        Long l = this.userId;
        hashCode2 = ((l != null ? l.hashCode() : 0) + hashCode2) * 31;
        str = this.deviceId;
        hashCode2 = ((str != null ? str.hashCode() : 0) + hashCode2) * 31;
        l = this.recipientId;
        hashCode2 = ((l != null ? l.hashCode() : 0) + hashCode2) * 31;
        str = this.recipientDeviceId;
        hashCode2 = ((str != null ? str.hashCode() : 0) + hashCode2) * 31;
        str = this.text;
        hashCode2 = ((str != null ? str.hashCode() : 0) + hashCode2) * 31;
        Integer num = this.status;
        hashCode2 = ((num != null ? num.hashCode() : 0) + hashCode2) * 31;
        num = this.createdAt;
        if (num != null) {
            i = num.hashCode();
        }
        return hashCode2 + i;
    }

    @Override
    public final String toString() {
        return "ChatMessageRemote(type=" + this.type + ", id=" + this.id + ", userId=" + this.userId + ", deviceId=" + this.deviceId + ", recipientId=" + this.recipientId + ", recipientDeviceId=" + this.recipientDeviceId + ", text=" + this.text + ", status=" + this.status + ", createdAt=" + this.createdAt + ")";
    }
}
