/*
 * Collects location values through chainable setters that each return this builder, then turns
 * them into an immutable LocationProto in build. Both the adapter's decode and
 * LocationProto.newBuilder fill an instance of it. build rejects a builder that lacks device_id,
 * latitude, longitude or accuracy, while created_at and id may stay null.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class LocationProto$Builder
        extends Message.Builder<LocationProto, LocationProto$Builder> {
    /**
     * These fields are public so that newBuilder can copy a message's values straight in without
     * calling the setters.
     */
    public String device_id;

    public Double latitude;

    public Double longitude;

    public Integer accuracy;

    public Integer created_at;

    public Long id;

    public LocationProto$Builder device_id(String device_id) {
        this.device_id = device_id;
        return this;
    }

    public LocationProto$Builder latitude(Double latitude) {
        this.latitude = latitude;
        return this;
    }

    public LocationProto$Builder longitude(Double longitude) {
        this.longitude = longitude;
        return this;
    }

    public LocationProto$Builder accuracy(Integer accuracy) {
        this.accuracy = accuracy;
        return this;
    }

    public LocationProto$Builder created_at(Integer created_at) {
        this.created_at = created_at;
        return this;
    }

    public LocationProto$Builder id(Long id) {
        this.id = id;
        return this;
    }

    @Override
    public LocationProto build() {
        // A decode whose input lacked any of tags 1 to 4 ends here with an exception that names
        // the missing fields, rather than returning a partly filled message.
        if (device_id == null || latitude == null || longitude == null || accuracy == null) {
            throw Internal.missingRequiredFields(device_id, "device_id",
                    latitude, "latitude",
                    longitude, "longitude",
                    accuracy, "accuracy");
        }
        // buildUnknownFields carries the tags that decode did not recognise into the new message,
        // so encoding it again keeps them.
        return new LocationProto(device_id, latitude, longitude, accuracy, created_at, id, buildUnknownFields());
    }
}
