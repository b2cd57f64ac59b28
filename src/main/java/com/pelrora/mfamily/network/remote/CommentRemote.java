/*
 * Holds one comment tied to a check-in, as Gson maps it through the SerializedName keys. Callers
 * supply only checkinId, userId and text, through the masked constructor or the no-arg one that
 * nulls all three. No constructor sets id, updatingTime or imageUrl, so they only get values by
 * reflection, as during Gson parsing. imageUrl has no getter, yet equals, hashCode and toString
 * still cover all six fields.
 */
package com.pelrora.mfamily.network.remote;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class CommentRemote {
    @SerializedName("id")
    private final Long id = null;
    @SerializedName("checkin_id")
    private final Long checkinId;
    @SerializedName("user_id")
    private final Long userId;
    @SerializedName("text")
    private final String text;
    @SerializedName("updating_time")
    private final Integer updatingTime;
    @SerializedName("image_url")
    private final String imageUrl;

    /**
     * Stores the three values as given; updatingTime and imageUrl are nulled, and id keeps its
     * null initializer.
     */
    private CommentRemote(Long checkinId, Long userId, String text) {
        this.checkinId = checkinId;
        this.userId = userId;
        this.text = text;
        this.updatingTime = null;
        this.imageUrl = null;
    }

    public final Long getId() {
        return this.id;
    }

    public final Long getCheckinId() {
        return this.checkinId;
    }

    public final Long getUserId() {
        return this.userId;
    }

    public final String getText() {
        return this.text;
    }

    public final Integer getUpdatingTime() {
        return this.updatingTime;
    }

    // Bits set in the mask replace the matching argument with null
    public CommentRemote(Long checkinId, Long userId, String text, int i) {
        // Bit 2 nulls checkinId, bit 4 userId and bit 8 text; bit 1 and bits from 16 up have no
        // effect. For example, i = 10 nulls checkinId and text and keeps only userId.
        this((i & 2) != 0 ? null : checkinId, (i & 4) != 0 ? null : userId, (i & 8) != 0 ? null : text);
    }

    public CommentRemote() {
        // 63 includes bits 2, 4 and 8, so all three arguments become null.
        this(null, null, null, 63);
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CommentRemote) {
                CommentRemote commentRemote = (CommentRemote) other;
                // Identity returns true; otherwise all six fields must match, with two nulls
                // counting as equal.
                if (Intrinsics.areEqual(this.id, commentRemote.id) && Intrinsics.areEqual(this.checkinId, commentRemote.checkinId) && Intrinsics.areEqual(this.userId, commentRemote.userId) && Intrinsics.areEqual(this.text, commentRemote.text) && Intrinsics.areEqual(this.updatingTime, commentRemote.updatingTime) && Intrinsics.areEqual(this.imageUrl, commentRemote.imageUrl)) {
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
        // Folds the six fields with multiplier 31, counting null as 0. If only imageUrl is set,
        // the result is just its String hash.
        int i = 0;
        int hashCode = (this.id != null ? this.id.hashCode() : 0) * 31;
        Long l = this.checkinId;
        hashCode = ((l != null ? l.hashCode() : 0) + hashCode) * 31;
        l = this.userId;
        hashCode = ((l != null ? l.hashCode() : 0) + hashCode) * 31;
        String str = this.text;
        hashCode = ((str != null ? str.hashCode() : 0) + hashCode) * 31;
        Integer num = this.updatingTime;
        hashCode = ((num != null ? num.hashCode() : 0) + hashCode) * 31;
        str = this.imageUrl;
        if (str != null) {
            i = str.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final String toString() {
        return "CommentRemote(id=" + this.id + ", checkinId=" + this.checkinId + ", userId=" + this.userId + ", text=" + this.text + ", updatingTime=" + this.updatingTime + ", imageUrl=" + this.imageUrl + ")";
    }
}
