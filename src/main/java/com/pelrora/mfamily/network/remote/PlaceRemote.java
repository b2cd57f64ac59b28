/*
 * Models a place as exchanged in JSON: id, name, address, longitude and latitude, an integer
 * radius, several Integer flag codes, a list of ScheduleRemote entries, an optional popular place
 * id and a created_at value. Callers can use the twelve-argument constructor or the masked variant
 * that nulls chosen arguments. The no-argument constructor leaves all twelve null, and Gson can
 * fill the fields from JSON. No constructor sets createdAt, so it stays null unless decoding
 * supplies it, yet it counts in equals, hashCode and toString.
 */
package com.pelrora.mfamily.network.remote;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class PlaceRemote {
    @SerializedName("id")
    private final Long id;
    @SerializedName("name")
    private final String name;
    @SerializedName("address")
    private final String address;
    @SerializedName("longitude")
    private final Double longitude;
    @SerializedName("latitude")
    private final Double latitude;
    @SerializedName("radius")
    private final Integer radius;
    /**
     * The is_* values are Integer codes rather than booleans. Callers must compare them against
     * numbers and allow for null; this class defines no meaning for the values.
     */
    @SerializedName("is_deleted")
    private final Integer isDeleted;
    @SerializedName("schedule")
    private final List<ScheduleRemote> schedule;
    @SerializedName("is_active")
    private final Integer isActive;
    @SerializedName("is_switched_on")
    private final Integer isSwitchedOn;
    @SerializedName("is_walmart")
    private final Integer isWalmart;
    @SerializedName("popular_place_id")
    private final Long popularPlaceId;
    @SerializedName("created_at")
    private final Integer createdAt;

    public final Long getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getAddress() {
        return this.address;
    }

    public final Double getLongitude() {
        return this.longitude;
    }

    public final Double getLatitude() {
        return this.latitude;
    }

    public final Integer getRadius() {
        return this.radius;
    }

    public final Integer getIsDeleted() {
        return this.isDeleted;
    }

    public final List<ScheduleRemote> getSchedule() {
        return this.schedule;
    }

    /**
     * isActive and isSwitchedOn keep the is prefix on their accessors, unlike getIsDeleted. Both
     * return the raw Integer, possibly null.
     */
    public final Integer isActive() {
        return this.isActive;
    }

    public final Integer isSwitchedOn() {
        return this.isSwitchedOn;
    }

    public final Integer getIsWalmart() {
        return this.isWalmart;
    }

    public final Long getPopularPlaceId() {
        return this.popularPlaceId;
    }

    /**
     * Stores each argument as given, with no range check on coordinates or radius. createdAt is
     * set to null here in every case.
     */
    public PlaceRemote(Long id, String name, String address, Double longitude, Double latitude, Integer radius, Integer isDeleted, List<ScheduleRemote> schedule, Integer isActive, Integer isSwitchedOn, Integer isWalmart, Long popularPlaceId) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
        this.radius = radius;
        this.isDeleted = isDeleted;
        this.schedule = schedule;
        this.isActive = isActive;
        this.isSwitchedOn = isSwitchedOn;
        this.isWalmart = isWalmart;
        this.popularPlaceId = popularPlaceId;
        this.createdAt = null;
    }

    // Each set bit of mask replaces the matching argument with null.
    public PlaceRemote(Long id, String name, String address, Double longitude, Double latitude, Integer radius, Integer isDeleted, List schedule, Integer isActive, Integer isSwitchedOn, Integer isWalmart, Long popularPlaceId, int mask) {
        // Bit values double in argument order, from 1 for id to 2048 for popularPlaceId. For
        // example, mask 6 (2 + 4) nulls name and address and keeps the rest. Only these twelve
        // bits are tested.
        this((mask & 1) != 0 ? null : id, (mask & 2) != 0 ? null : name, (mask & 4) != 0 ? null : address,
                (mask & 8) != 0 ? null : longitude, (mask & 16) != 0 ? null : latitude,
                (mask & 32) != 0 ? null : radius, (mask & 64) != 0 ? null : isDeleted,
                (mask & 128) != 0 ? null : schedule, (mask & 256) != 0 ? null : isActive,
                (mask & 512) != 0 ? null : isSwitchedOn, (mask & 1024) != 0 ? null : isWalmart,
                (mask & 2048) != 0 ? null : popularPlaceId);
    }

    public PlaceRemote() {
        // 8191 is 2^13 - 1, so it sets every bit from 1 through 2048 and each of the twelve
        // arguments becomes null. The result is a place with every field null.
        this(null, null, null, null, null, null, null, null, null, null, null, null, 8191);
    }

    @Override
    public final boolean equals(Object other) {
        if(this != other) {
            if(other instanceof PlaceRemote) {
                PlaceRemote that = (PlaceRemote)other;
                // Thirteen fields, createdAt included, must all match by Intrinsics.areEqual.
                if(Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.name, that.name) && Intrinsics.areEqual(this.address, that.address) && Intrinsics.areEqual(this.longitude, that.longitude) && Intrinsics.areEqual(this.latitude, that.latitude) && Intrinsics.areEqual(this.radius, that.radius) && Intrinsics.areEqual(this.isDeleted, that.isDeleted) && Intrinsics.areEqual(this.schedule, that.schedule) && Intrinsics.areEqual(this.isActive, that.isActive) && Intrinsics.areEqual(this.isSwitchedOn, that.isSwitchedOn) && Intrinsics.areEqual(this.isWalmart, that.isWalmart) && Intrinsics.areEqual(this.popularPlaceId, that.popularPlaceId) && Intrinsics.areEqual(this.createdAt, that.createdAt)) {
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
        // Uses the same 31-based fold over all thirteen fields, with null as 0. Double.hashCode
        // mixes the raw bits of each coordinate, so 0.0 and -0.0 hash differently. This matches
        // Double.equals, which also tells them apart.
        Long longValue = this.id;
        int fieldHash = longValue != null?longValue.hashCode():0;
        int result = fieldHash * 31;
        String stringValue = this.name;
        fieldHash = stringValue != null?stringValue.hashCode():0;
        result = (result + fieldHash) * 31;
        stringValue = this.address;
        fieldHash = stringValue != null?stringValue.hashCode():0;
        result = (result + fieldHash) * 31;
        Double doubleValue = this.longitude;
        fieldHash = doubleValue != null?doubleValue.hashCode():0;
        result = (result + fieldHash) * 31;
        doubleValue = this.latitude;
        fieldHash = doubleValue != null?doubleValue.hashCode():0;
        result = (result + fieldHash) * 31;
        Integer intValue = this.radius;
        fieldHash = intValue != null?intValue.hashCode():0;
        result = (result + fieldHash) * 31;
        intValue = this.isDeleted;
        fieldHash = intValue != null?intValue.hashCode():0;
        result = (result + fieldHash) * 31;
        List listValue = this.schedule;
        fieldHash = listValue != null?listValue.hashCode():0;
        result = (result + fieldHash) * 31;
        intValue = this.isActive;
        fieldHash = intValue != null?intValue.hashCode():0;
        result = (result + fieldHash) * 31;
        intValue = this.isSwitchedOn;
        fieldHash = intValue != null?intValue.hashCode():0;
        result = (result + fieldHash) * 31;
        intValue = this.isWalmart;
        fieldHash = intValue != null?intValue.hashCode():0;
        result = (result + fieldHash) * 31;
        longValue = this.popularPlaceId;
        fieldHash = longValue != null?longValue.hashCode():0;
        result = (result + fieldHash) * 31;
        Integer createdAtValue = this.createdAt;
        fieldHash = createdAtValue != null?createdAtValue.hashCode():0;
        return result + fieldHash;
    }

    @Override
    public final String toString() {
        // The last field is labelled created_at, its JSON key, while every other label uses the
        // field name.
        return "PlaceRemote(id=" + this.id + ", name=" + this.name + ", address=" + this.address + ", longitude=" + this.longitude + ", latitude=" + this.latitude + ", radius=" + this.radius + ", isDeleted=" + this.isDeleted + ", schedule=" + this.schedule + ", isActive=" + this.isActive + ", isSwitchedOn=" + this.isSwitchedOn + ", isWalmart=" + this.isWalmart + ", popularPlaceId=" + this.popularPlaceId + ", created_at=" + this.createdAt + ")";
    }
}
