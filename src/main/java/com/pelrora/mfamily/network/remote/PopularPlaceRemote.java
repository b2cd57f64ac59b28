/*
 * Links a PlaceRemote to a user, together with an id, an integer status, an alias and its own
 * ScheduleRemote list. It uses a full constructor, a masked constructor that nulls chosen
 * arguments, and a no-argument constructor that nulls all of them. No constructor sets createdAt,
 * so getCreatedAt returns null unless Gson decoding filled it. Equality and hashing cover all
 * seven fields and reach into PlaceRemote for the nested place.
 */
package com.pelrora.mfamily.network.remote;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class PopularPlaceRemote {
    @SerializedName("id")
    private final Long id;
    @SerializedName("user_id")
    private final Long userId;
    @SerializedName("status")
    private final Integer status;
    @SerializedName("place")
    private final PlaceRemote place;
    @SerializedName("alias")
    private final String alias;
    @SerializedName("schedule")
    private final List<ScheduleRemote> schedule;
    @SerializedName("created_at")
    private final Integer createdAt;

    public final Long getId() {
        return this.id;
    }

    public final Long getUserId() {
        return this.userId;
    }

    public final Integer getStatus() {
        return this.status;
    }

    public final PlaceRemote getPlace() {
        return this.place;
    }

    public final String getAlias() {
        return this.alias;
    }

    public final List<ScheduleRemote> getSchedule() {
        return this.schedule;
    }

    /**
     * The nested place and the schedule list are stored by reference. Changing them later changes
     * this object's equality and hash.
     */
    public PopularPlaceRemote(Long id, Long userId, Integer status, PlaceRemote place, String alias, List<ScheduleRemote> schedule) {
        this.id = id;
        this.userId = userId;
        this.status = status;
        this.place = place;
        this.alias = alias;
        this.schedule = schedule;
        this.createdAt = null;
    }

    // Each set bit of mask replaces the matching argument with null.
    public PopularPlaceRemote(Long id, Long userId, Integer status, PlaceRemote place, String alias, List schedule, int mask) {
        // Bits 1, 2, 4, 8, 16 and 32 map in order to id, userId, status, place, alias and
        // schedule. For example, mask 9 (1 + 8) nulls id and place.
        this((mask & 1) != 0 ? null : id, (mask & 2) != 0 ? null : userId, (mask & 4) != 0 ? null : status,
                (mask & 8) != 0 ? null : place, (mask & 16) != 0 ? null : alias,
                (mask & 32) != 0 ? null : schedule);
    }

    public final Integer getCreatedAt() {
        return this.createdAt;
    }

    public PopularPlaceRemote() {
        // 127 sets bits 1 through 64, covering all six bits the masked constructor tests, so every
        // argument becomes null.
        this(null, null, null, null, null, null, 127);
    }

    @Override
    public final boolean equals(Object other) {
        if(this != other) {
            if(other instanceof PopularPlaceRemote) {
                PopularPlaceRemote that = (PopularPlaceRemote)other;
                if(Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.userId, that.userId) && Intrinsics.areEqual(this.status, that.status) && Intrinsics.areEqual(this.place, that.place) && Intrinsics.areEqual(this.alias, that.alias) && Intrinsics.areEqual(this.schedule, that.schedule) && Intrinsics.areEqual(this.createdAt, that.createdAt)) {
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
        // A null place adds 0. Otherwise PlaceRemote.hashCode folds in the whole place, including
        // its createdAt. Two popular places that differ only there therefore hash differently.
        Long longValue = this.id;
        int fieldHash = longValue != null?longValue.hashCode():0;
        int result = fieldHash * 31;
        longValue = this.userId;
        fieldHash = longValue != null?longValue.hashCode():0;
        result = (result + fieldHash) * 31;
        Integer intValue = this.status;
        fieldHash = intValue != null?intValue.hashCode():0;
        result = (result + fieldHash) * 31;
        PlaceRemote placeValue = this.place;
        fieldHash = placeValue != null?placeValue.hashCode():0;
        result = (result + fieldHash) * 31;
        String aliasValue = this.alias;
        fieldHash = aliasValue != null?aliasValue.hashCode():0;
        result = (result + fieldHash) * 31;
        List listValue = this.schedule;
        fieldHash = listValue != null?listValue.hashCode():0;
        result = (result + fieldHash) * 31;
        intValue = this.createdAt;
        fieldHash = intValue != null?intValue.hashCode():0;
        return result + fieldHash;
    }

    @Override
    public final String toString() {
        return "PopularPlaceRemote(id=" + this.id + ", userId=" + this.userId + ", status=" + this.status + ", place=" + this.place + ", alias=" + this.alias + ", schedule=" + this.schedule + ", createdAt=" + this.createdAt + ")";
    }
}
