/*
 * Gathers AreaProto field values one setter at a time and creates the message in build(). build()
 * refuses to create it unless all seven required fields are set. The decoder fills a fresh builder
 * tag by tag, and AreaProto.newBuilder() pre-fills one from an existing message; both paths end in
 * build().
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class AreaProto$Builder extends Message.Builder<AreaProto, AreaProto$Builder> {
    /**
     * Every field starts as null; for id, name, address and the tag-12 and tag-13 fields that
     * means absent, and for the rest it means not yet set.
     */
    public Long id;
    public String name;
    public String address;
    public Double longitude;
    public Double latitude;
    public Integer radius;
    public Boolean is_deleted;
    public ScheduleProto schedule;
    public Boolean is_active;
    public Boolean is_switched_on;
    public Boolean is_walmart;
    public Long popular_place_id;

    public AreaProto$Builder() {
    }

    /**
     * Setters accept null, which clears a field, and return this for chaining; nothing is checked
     * until build().
     */
    public final AreaProto$Builder id(Long id) {
        this.id = id;
        return this;
    }

    public final AreaProto$Builder name(String name) {
        this.name = name;
        return this;
    }

    public final AreaProto$Builder address(String address) {
        this.address = address;
        return this;
    }

    public final AreaProto$Builder longitude(Double longitude) {
        this.longitude = longitude;
        return this;
    }

    public final AreaProto$Builder latitude(Double latitude) {
        this.latitude = latitude;
        return this;
    }

    public final AreaProto$Builder radius(Integer radius) {
        this.radius = radius;
        return this;
    }

    public final AreaProto$Builder is_deleted(Boolean is_deleted) {
        this.is_deleted = is_deleted;
        return this;
    }

    public final AreaProto$Builder schedule(ScheduleProto schedule) {
        this.schedule = schedule;
        return this;
    }

    public final AreaProto$Builder is_active(Boolean is_active) {
        this.is_active = is_active;
        return this;
    }

    public final AreaProto$Builder is_switched_on(Boolean is_switched_on) {
        this.is_switched_on = is_switched_on;
        return this;
    }

    public final AreaProto$Builder is_walmart(Boolean is_walmart) {
        this.is_walmart = is_walmart;
        return this;
    }

    public final AreaProto$Builder popular_place_id(Long popular_place_id) {
        this.popular_place_id = popular_place_id;
        return this;
    }

    @Override
    public final AreaProto build() {
        // The seven required fields are longitude, latitude, radius, is_deleted, schedule,
        // is_active and is_switched_on; id, name, address and the tag-12 and tag-13 fields may
        // stay null.
        if(this.longitude != null && this.latitude != null && this.radius != null && this.is_deleted != null && this.schedule != null && this.is_active != null && this.is_switched_on != null) {
            return new AreaProto(this.id, this.name, this.address, this.longitude, this.latitude, this.radius, this.is_deleted, this.schedule, this.is_active, this.is_switched_on, this.is_walmart, this.popular_place_id, this.buildUnknownFields());
        } else {
            // The value/name pairs let Internal.missingRequiredFields tell which required fields
            // are null, so leaving only radius unset makes build() throw with radius named.
            throw Internal.missingRequiredFields(this.longitude, "longitude", this.latitude, "latitude", this.radius, "radius", this.is_deleted, "is_deleted", this.schedule, "schedule", this.is_active, "is_active", this.is_switched_on, "is_switched_on");
        }
    }
}
