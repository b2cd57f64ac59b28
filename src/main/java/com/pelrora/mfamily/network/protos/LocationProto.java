/*
 * Holds one location report as an immutable Wire message: a device_id string, latitude and
 * longitude doubles, an accuracy integer, an optional created_at and id, and any unknown fields
 * read off the wire. The shared ADAPTER serialises it, and newBuilder hands its values back to a
 * LocationProto$Builder so changed copies can be built. equals and hashCode take the unknown
 * fields into account along with the six named fields. toString prints only the named fields that
 * are non-null.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class LocationProto extends Message<LocationProto, LocationProto$Builder> {
    /**
     * This single shared adapter instance is passed to the superclass constructor, so encoding
     * through the message uses the tags 1 to 6 declared below.
     */
    public static final ProtoAdapter<LocationProto> ADAPTER = new LocationProto$ProtoAdapter_Location();

    private static final long serialVersionUID = 0;

    public static final String DEFAULT_DEVICE_ID = "";
    public static final Double DEFAULT_LATITUDE = 0.0D;
    public static final Double DEFAULT_LONGITUDE = 0.0D;
    public static final Integer DEFAULT_ACCURACY = 0;
    public static final Integer DEFAULT_CREATED_AT = 0;
    public static final Long DEFAULT_ID = 0L;

    /**
     * The tag and adapter here must match the numbers and types that
     * LocationProto$ProtoAdapter_Location uses for the same field. The REQUIRED label corresponds
     * to the null check in the builder's build.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String device_id;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
            label = WireField.Label.REQUIRED
    )
    public final Double latitude;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
            label = WireField.Label.REQUIRED
    )
    public final Double longitude;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer accuracy;

    /**
     * This field has no REQUIRED label, so null means the field is absent and the adapter writes
     * nothing for tag 5.
     */
    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer created_at;

    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long id;

    public LocationProto(String device_id, Double latitude, Double longitude,
            Integer accuracy, Integer created_at, Long id) {
        // Passes ByteString.EMPTY as the unknown fields, so an instance built this way carries no unknown tags.
        this(device_id, latitude, longitude, accuracy, created_at, id, ByteString.EMPTY);
    }

    /**
     * Called by the builder and by the shorter constructor; unknownFields holds the raw bytes of
     * unrecognised tags, which encode writes back after tag 6.
     */
    public LocationProto(String device_id, Double latitude, Double longitude,
            Integer accuracy, Integer created_at, Long id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.device_id = device_id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.created_at = created_at;
        this.id = id;
    }

    @Override
    public LocationProto$Builder newBuilder() {
        LocationProto$Builder builder = new LocationProto$Builder();
        builder.device_id = device_id;
        builder.latitude = latitude;
        builder.longitude = longitude;
        builder.accuracy = accuracy;
        builder.created_at = created_at;
        builder.id = id;
        // Because the unknown fields are copied too, newBuilder().build() gives a message equal to
        // this one.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LocationProto)) return false;
        LocationProto o = (LocationProto) other;
        // The unknown bytes are compared first, so two locations with identical fields but
        // different unrecognised tags are not equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(device_id, o.device_id)
                && Internal.equals(latitude, o.latitude)
                && Internal.equals(longitude, o.longitude)
                && Internal.equals(accuracy, o.accuracy)
                && Internal.equals(created_at, o.created_at)
                && Internal.equals(id, o.id);
    }

    @Override
    public int hashCode() {
        // hashCode is a cache field inherited from Message, and zero means it has not been
        // computed yet. A result that is itself zero is therefore recomputed on every call. Since
        // all fields are final, a cached value stays valid.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 before adding the next field's hash; a null field adds 0,
            // just like a field whose hash is 0.
            result = result * 37 + (device_id != null ? device_id.hashCode() : 0);
            result = result * 37 + (latitude != null ? latitude.hashCode() : 0);
            result = result * 37 + (longitude != null ? longitude.hashCode() : 0);
            result = result * 37 + (accuracy != null ? accuracy.hashCode() : 0);
            result = result * 37 + (created_at != null ? created_at.hashCode() : 0);
            result = result * 37 + (id != null ? id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each present field is written with a leading ", ". Example: device_id "a" and accuracy 5
        // give ", device_id=a, accuracy=5".
        if (device_id != null) builder.append(", device_id=").append(device_id);
        if (latitude != null) builder.append(", latitude=").append(latitude);
        if (longitude != null) builder.append(", longitude=").append(longitude);
        if (accuracy != null) builder.append(", accuracy=").append(accuracy);
        if (created_at != null) builder.append(", created_at=").append(created_at);
        if (id != null) builder.append(", id=").append(id);
        // Replacing the first two characters turns that example into "Location{device_id=a,
        // accuracy=5}". If every field is null the buffer is empty and the result is just
        // "Location{}".
        return builder.replace(0, 2, "Location{").append('}').toString();
    }

}
