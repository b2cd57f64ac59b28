/*
 * Holds one alert record that Gson maps to and from JSON using the snake_case keys in the
 * SerializedName annotations. Callers create it through the masked constructor, whose bits replace
 * chosen arguments with null, or through the no-arg constructor, which nulls every argument. No
 * constructor sets id or info, so both stay null unless something writes them by reflection, as
 * Gson does when parsing. Each field is final, and equals, hashCode and toString cover all seven
 * fields in declaration order.
 */
package com.pelrora.mfamily.network.remote;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class AlertRemote {
    /**
     * A single shared instance is created when the class loads; the byte argument only picks the
     * companion's public constructor.
     */
    public static final AlertRemoteCompanion companion = new AlertRemoteCompanion((byte) 0);
    @SerializedName("id")
    private final Long id = null;
    @SerializedName("area_id")
    private final Long areaId;
    @SerializedName("user_id")
    private final Long userId;
    @SerializedName("time")
    private final Integer time;
    @SerializedName("transition_type")
    private final Integer transitionType;
    @SerializedName("place_type")
    private final Integer placeType;
    @SerializedName("info")
    private final String info;

    /**
     * Stores the five values exactly as given, nulls included. info is forced to null, and id
     * keeps its null initializer.
     */
    private AlertRemote(Long area, Long user, Integer alertTimeInSeconds, Integer enterOrLeave, Integer placeTypeId) {
        this.areaId = area;
        this.userId = user;
        this.time = alertTimeInSeconds;
        this.transitionType = enterOrLeave;
        this.placeType = placeTypeId;
        this.info = null;
    }

    public final Long getId() {
        return this.id;
    }

    public final Long getAreaId() {
        return this.areaId;
    }

    public final Long getUserId() {
        return this.userId;
    }

    public final Integer getTime() {
        return this.time;
    }

    public final Integer getTransitionType() {
        return this.transitionType;
    }

    public final Integer getPlaceType() {
        return this.placeType;
    }

    // Bits set in the mask replace the matching argument with null
    public AlertRemote(Long area, Long user, Integer alertTimeInSeconds, Integer enterOrLeave, Integer placeTypeId, int i) {
        // Bit 1 is never tested, so no bit touches id. For example, i = 6 (2 | 4) nulls area and
        // user, while time, transition type and place type pass through.
        this((i & 2) != 0 ? null : area, (i & 4) != 0 ? null : user, (i & 8) != 0 ? null : alertTimeInSeconds,
                (i & 0x10) != 0 ? null : enterOrLeave, (i & 0x20) != 0 ? null : placeTypeId);
    }

    public AlertRemote() {
        // 127 sets bits 2, 4, 8, 0x10 and 0x20, so every argument becomes null whatever is passed.
        this(null, null, null, null, null, 127);
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference returns true at once. Otherwise the other object must be an
        // AlertRemote whose seven fields all match, and Intrinsics.areEqual treats two nulls as
        // equal.
        if (this != other) {
            if (other instanceof AlertRemote) {
                AlertRemote alertRemote = (AlertRemote) other;
                if (Intrinsics.areEqual(this.id, alertRemote.id) && Intrinsics.areEqual(this.areaId, alertRemote.areaId) && Intrinsics.areEqual(this.userId, alertRemote.userId) && Intrinsics.areEqual(this.time, alertRemote.time) && Intrinsics.areEqual(this.transitionType, alertRemote.transitionType) && Intrinsics.areEqual(this.placeType, alertRemote.placeType) && Intrinsics.areEqual(this.info, alertRemote.info)) {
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
        // Folds the fields in declaration order with multiplier 31, counting a null field as 0;
        // int overflow wraps. With only areaId = 1 set, the 1 is multiplied by 31 five times,
        // giving 31^5 = 28629151.
        int i = 0;
        int hashCode = (this.id != null ? this.id.hashCode() : 0) * 31;
        Long l = this.areaId;
        int hashCode2 = ((l != null ? l.hashCode() : 0) + hashCode) * 31;
        l = this.userId;
        hashCode2 = ((l != null ? l.hashCode() : 0) + hashCode2) * 31;
        Integer num = this.time;
        hashCode2 = ((num != null ? num.hashCode() : 0) + hashCode2) * 31;
        num = this.transitionType;
        hashCode2 = ((num != null ? num.hashCode() : 0) + hashCode2) * 31;
        num = this.placeType;
        hashCode2 = ((num != null ? num.hashCode() : 0) + hashCode2) * 31;
        String str = this.info;
        if (str != null) {
            i = str.hashCode();
        }
        return hashCode2 + i;
    }

    @Override
    public final String toString() {
        return "AlertRemote(id=" + this.id + ", areaId=" + this.areaId + ", userId=" + this.userId + ", time=" + this.time + ", transitionType=" + this.transitionType + ", placeType=" + this.placeType + ", info=" + this.info + ")";
    }
}
