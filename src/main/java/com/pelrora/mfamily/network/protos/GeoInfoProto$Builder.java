/*
 * Holds the fields of a GeoInfoProto while they are being set, and build() turns them into an
 * immutable message. The fields are filled either by the chained setters or by the adapter's
 * decode loop. Each setter stores its argument and returns this, so calls can come in any order,
 * and a later call to the same setter overwrites the earlier value. build() is the only place the
 * required fields are enforced.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class GeoInfoProto$Builder extends Message.Builder<GeoInfoProto, GeoInfoProto$Builder> {
    public Long id;

    public Long user_id;

    /**
     * Starts as an empty mutable list, not null, so the decoder can append one id per tag-3 entry
     * with add(), and a builder that never touches the list yields an empty list.
     */
    public List<Long> circles_ids = Internal.newMutableList();

    public GeoInfoProto$GeoType geotype;

    public Double latitude;

    public Double longitude;

    public Integer accuracy;

    public Integer creation_time;

    public String address;

    public String auth_comment;

    public String source;

    public String image_url;

    public Long client_primary_id;

    public GeoInfoProto$Builder() {
    }

    public GeoInfoProto$Builder id(Long id) {
        this.id = id;
        return this;
    }

    public GeoInfoProto$Builder user_id(Long user_id) {
        this.user_id = user_id;
        return this;
    }

    /**
     * Rejects a list that contains null elements, then keeps the caller's list object itself as
     * the builder's list.
     */
    public GeoInfoProto$Builder circles_ids(List<Long> circles_ids) {
        Internal.checkElementsNotNull(circles_ids);
        this.circles_ids = circles_ids;
        return this;
    }

    public GeoInfoProto$Builder geotype(GeoInfoProto$GeoType geotype) {
        this.geotype = geotype;
        return this;
    }

    public GeoInfoProto$Builder latitude(Double latitude) {
        this.latitude = latitude;
        return this;
    }

    public GeoInfoProto$Builder longitude(Double longitude) {
        this.longitude = longitude;
        return this;
    }

    public GeoInfoProto$Builder accuracy(Integer accuracy) {
        this.accuracy = accuracy;
        return this;
    }

    public GeoInfoProto$Builder creation_time(Integer creation_time) {
        this.creation_time = creation_time;
        return this;
    }

    public GeoInfoProto$Builder address(String address) {
        this.address = address;
        return this;
    }

    public GeoInfoProto$Builder auth_comment(String auth_comment) {
        this.auth_comment = auth_comment;
        return this;
    }

    public GeoInfoProto$Builder source(String source) {
        this.source = source;
        return this;
    }

    public GeoInfoProto$Builder image_url(String image_url) {
        this.image_url = image_url;
        return this;
    }

    public GeoInfoProto$Builder client_primary_id(Long client_primary_id) {
        this.client_primary_id = client_primary_id;
        return this;
    }

    @Override
    public GeoInfoProto build() {
        // Six fields are required; id, circles_ids, client_primary_id and the four strings may
        // stay unset. If any required field is null, missingRequiredFields throws and names only
        // the null ones. For example, leaving just latitude and accuracy unset reports exactly
        // those two.
        if (user_id == null
                || geotype == null
                || latitude == null
                || longitude == null
                || accuracy == null
                || creation_time == null) {
            throw Internal.missingRequiredFields(user_id, "user_id",
                    geotype, "geotype",
                    latitude, "latitude",
                    longitude, "longitude",
                    accuracy, "accuracy",
                    creation_time, "creation_time");
        }
        // buildUnknownFields passes on any unrecognized fields gathered while decoding, so they
        // are written back out when the message is encoded again.
        return new GeoInfoProto(id, user_id, circles_ids, geotype, latitude, longitude, accuracy, creation_time, address, auth_comment, source, image_url, client_primary_id, buildUnknownFields());
    }
}
