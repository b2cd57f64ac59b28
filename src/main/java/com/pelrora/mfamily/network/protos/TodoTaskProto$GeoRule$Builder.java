/*
 * Collects the fields of a geographic reminder rule, from callers or from the GeoRule adapter's
 * decode loop, and build turns them into an immutable GeoRule once type, latitude, longitude and
 * radius are all set; address may stay null.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class TodoTaskProto$GeoRule$Builder extends Message.Builder<TodoTaskProto$GeoRule, TodoTaskProto$GeoRule$Builder> {
    public String address;

    public Double latitude;

    public Double longitude;

    public Integer radius;

    public TodoTaskProto$GeoRule$TransitionType type;

    public TodoTaskProto$GeoRule$Builder() {
    }

    /**
     * Setters store the value as given and return this for chaining.
     */
    public final TodoTaskProto$GeoRule$Builder type(TodoTaskProto$GeoRule$TransitionType type) {
        this.type = type;
        return this;
    }

    public final TodoTaskProto$GeoRule$Builder latitude(Double latitude) {
        this.latitude = latitude;
        return this;
    }

    public final TodoTaskProto$GeoRule$Builder longitude(Double longitude) {
        this.longitude = longitude;
        return this;
    }

    public final TodoTaskProto$GeoRule$Builder radius(Integer radius) {
        this.radius = radius;
        return this;
    }

    public final TodoTaskProto$GeoRule$Builder address(String address) {
        this.address = address;
        return this;
    }

    @Override
    public final TodoTaskProto$GeoRule build() {
        // If any of the four required fields is null, build throws instead of returning. For
        // example, a rule decoded with only latitude and longitude fails here, naming type and
        // radius.
        if (this.type == null || this.latitude == null || this.longitude == null || this.radius == null) {
            throw Internal.missingRequiredFields(this.type, "type", this.latitude, "latitude", this.longitude, "longitude", this.radius, "radius");
        }
        return new TodoTaskProto$GeoRule(this.type, this.latitude, this.longitude, this.radius, this.address, buildUnknownFields());
    }
}
