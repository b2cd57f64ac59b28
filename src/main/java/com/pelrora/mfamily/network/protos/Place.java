/*
 * Immutable Place message holding an id, a latitude/longitude pair, a radius, an optional
 * created_at and address, and any unknown fields carried through from decoding. Encoding and
 * decoding go through ADAPTER, and newBuilder copies every value into a Place$Builder for edits.
 * equals, hashCode and toString all cover the same six fields; equals and hashCode also cover the
 * unknown bytes.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class Place extends Message<Place, Place$Builder> {
    /**
     * Single adapter for this type; each constructor also hands it to the superclass.
     */
    public static final ProtoAdapter<Place> ADAPTER = new Place$ProtoAdapter_Place();
    /**
     * build() and the constructors do not apply these defaults, so an unset created_at or address
     * stays null.
     */
    public static final Long DEFAULT_ID = 0L;
    public static final Double DEFAULT_LATITUDE = 0.0;
    public static final Double DEFAULT_LONGITUDE = 0.0;
    public static final Integer DEFAULT_RADIUS = 0;
    public static final Integer DEFAULT_CREATED_AT = 0;
    public static final String DEFAULT_ADDRESS = "";
    private static final long serialVersionUID = 0;
    /**
     * Tags 1 to 4 are REQUIRED, which Place$Builder.build() enforces; the public constructors
     * accept nulls without checking.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REQUIRED, tag = 1)
    public final Long id;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#DOUBLE", label = WireField.Label.REQUIRED, tag = 2)
    public final Double latitude;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#DOUBLE", label = WireField.Label.REQUIRED, tag = 3)
    public final Double longitude;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.REQUIRED, tag = 4)
    public final Integer radius;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 5)
    public final Integer created_at;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 6)
    public final String address;

    /**
     * Shorthand for a Place with no unknown fields, using ByteString.EMPTY.
     */
    public Place(Long id, Double latitude, Double longitude, Integer radius, Integer created_at, String address) {
        this(id, latitude, longitude, radius, created_at, address, ByteString.EMPTY);
    }

    public Place(Long id, Double latitude, Double longitude, Integer radius, Integer created_at, String address, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.created_at = created_at;
        this.address = address;
    }

    /**
     * Copies every field and the unknown fields, so newBuilder().build() yields a Place equal to
     * this one.
     */
    @Override
    public Place$Builder newBuilder() {
        Place$Builder builder = new Place$Builder();
        builder.id = this.id;
        builder.latitude = this.latitude;
        builder.longitude = this.longitude;
        builder.radius = this.radius;
        builder.created_at = this.created_at;
        builder.address = this.address;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Place)) {
            return false;
        }
        Place o = (Place) other;
        // Unknown fields take part in equality, so two Places with identical known fields but
        // different preserved unknown data are not equal.
        return Internal.equals(this.unknownFields(), o.unknownFields())
                && Internal.equals(this.id, o.id)
                && Internal.equals(this.latitude, o.latitude)
                && Internal.equals(this.longitude, o.longitude)
                && Internal.equals(this.radius, o.radius)
                && Internal.equals(this.created_at, o.created_at)
                && Internal.equals(this.address, o.address);
    }

    public int hashCode() {
        // The hash is cached in the superclass field, and 0 means not yet computed, so a value
        // that truly hashes to 0 is recomputed on every call. Each step multiplies by 37 and adds
        // the next field's hash, using 0 for null.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (id != null ? id.hashCode() : 0);
            result = result * 37 + (latitude != null ? latitude.hashCode() : 0);
            result = result * 37 + (longitude != null ? longitude.hashCode() : 0);
            result = result * 37 + (radius != null ? radius.hashCode() : 0);
            result = result * 37 + (created_at != null ? created_at.hashCode() : 0);
            result = result * 37 + (address != null ? address.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (id != null) builder.append(", id=").append(id);
        if (latitude != null) builder.append(", latitude=").append(latitude);
        if (longitude != null) builder.append(", longitude=").append(longitude);
        if (radius != null) builder.append(", radius=").append(radius);
        if (created_at != null) builder.append(", created_at=").append(created_at);
        if (address != null) builder.append(", address=").append(address);
        // Every present field adds text that starts with ", ", so the first two characters are
        // replaced by "Place{". For example, id=5 and radius=100 give ", id=5, radius=100", which
        // becomes "Place{id=5, radius=100}". With no field set the result is "Place{}".
        return builder.replace(0, 2, "Place{").append('}').toString();
    }
}
