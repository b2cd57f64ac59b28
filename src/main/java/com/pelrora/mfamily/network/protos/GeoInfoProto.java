/*
 * Immutable message for one geographic record: a user, a kind from GeoInfoProto$GeoType,
 * coordinates with accuracy and creation time, plus optional ids and text. Each @WireField
 * annotation ties its field to the tag number and adapter that the adapter class uses. ADAPTER is
 * the instance handed to the superclass for serialization. Changes go through newBuilder(), which
 * copies the values into a GeoInfoProto$Builder whose build() returns a new instance. equals and
 * hashCode cover the unknown-field bytes as well as every declared field.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class GeoInfoProto extends Message<GeoInfoProto, GeoInfoProto$Builder> {
    /**
     * Single adapter shared by all instances; each constructor call hands it to the Message
     * superclass.
     */
    public static final ProtoAdapter<GeoInfoProto> ADAPTER = new GeoInfoProto$ProtoAdapter_GeoInfoProto();

    private static final long serialVersionUID = 0L;

    /**
     * Neither the constructors nor the builder substitute these defaults: an unset optional field
     * stays null, and the required fields have to be supplied explicitly.
     */
    public static final Long DEFAULT_ID = 0L;
    public static final Long DEFAULT_USER_ID = 0L;
    public static final GeoInfoProto$GeoType DEFAULT_GEOTYPE = GeoInfoProto$GeoType.LOCATION;
    public static final Double DEFAULT_LATITUDE = 0D;
    public static final Double DEFAULT_LONGITUDE = 0D;
    public static final Integer DEFAULT_ACCURACY = 0;
    public static final Integer DEFAULT_CREATION_TIME = 0;
    public static final String DEFAULT_ADDRESS = "";
    public static final String DEFAULT_AUTH_COMMENT = "";
    public static final String DEFAULT_SOURCE = "";
    public static final String DEFAULT_IMAGE_URL = "";
    public static final Long DEFAULT_CLIENT_PRIMARY_ID = 0L;

    /**
     * No label means the field is optional: it may be null and is then left out of the encoding.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long id;

    /**
     * The REQUIRED fields are exactly the ones the builder's build() refuses to leave null, and
     * each tag number here must match the adapter's case for that field.
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REQUIRED
    )
    public final Long user_id;

    /**
     * REPEATED means zero or more ids, encoded as one tag-3 entry per element.
     */
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REPEATED
    )
    public final List<Long> circles_ids;

    @WireField(
            tag = 4,
            adapter = "GeoZilla.proto.v1.GeoInfoProto$GeoType#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final GeoInfoProto$GeoType geotype;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
            label = WireField.Label.REQUIRED
    )
    public final Double latitude;

    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
            label = WireField.Label.REQUIRED
    )
    public final Double longitude;

    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer accuracy;

    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer creation_time;

    /**
     * The optional text fields with tags 9 to 12 are written only when non-null; a null is left
     * out of the encoding rather than sent as an empty string.
     */
    @WireField(
            tag = 9,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String address;

    @WireField(
            tag = 10,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String auth_comment;

    @WireField(
            tag = 11,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String source;

    @WireField(
            tag = 12,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String image_url;

    @WireField(
            tag = 13,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long client_primary_id;

    public GeoInfoProto(Long id, Long user_id, List<Long> circles_ids, GeoInfoProto$GeoType geotype, Double latitude, Double longitude, Integer accuracy, Integer creation_time, String address, String auth_comment, String source, String image_url, Long client_primary_id) {
        // Convenience constructor that attaches the empty unknown-field buffer ByteString.EMPTY, so messages
        // built this way carry no unknown fields.
        this(id, user_id, circles_ids, geotype, latitude, longitude, accuracy, creation_time, address, auth_comment, source, image_url, client_primary_id, ByteString.EMPTY);
    }

    /**
     * Does no required-field check of its own; that check happens only in the builder's build().
     */
    public GeoInfoProto(Long id, Long user_id, List<Long> circles_ids, GeoInfoProto$GeoType geotype, Double latitude, Double longitude, Integer accuracy, Integer creation_time, String address, String auth_comment, String source, String image_url, Long client_primary_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.user_id = user_id;
        // Stores an immutable copy of the list, so edits made to the builder's list after build()
        // do not reach the message.
        this.circles_ids = Internal.immutableCopyOf("circles_ids", circles_ids);
        this.geotype = geotype;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.creation_time = creation_time;
        this.address = address;
        this.auth_comment = auth_comment;
        this.source = source;
        this.image_url = image_url;
        this.client_primary_id = client_primary_id;
    }

    @Override
    public final GeoInfoProto$Builder newBuilder() {
        GeoInfoProto$Builder builder = new GeoInfoProto$Builder();
        builder.id = id;
        builder.user_id = user_id;
        // Gives the builder a mutable copy of the immutable list, so builder edits such as add()
        // work without changing this message.
        builder.circles_ids = Internal.copyOf("circles_ids", circles_ids);
        builder.geotype = geotype;
        builder.latitude = latitude;
        builder.longitude = longitude;
        builder.accuracy = accuracy;
        builder.creation_time = creation_time;
        builder.address = address;
        builder.auth_comment = auth_comment;
        builder.source = source;
        builder.image_url = image_url;
        builder.client_primary_id = client_primary_id;
        // Unknown fields travel along with the builder, which is why redact clears them
        // afterwards.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GeoInfoProto)) return false;
        GeoInfoProto o = (GeoInfoProto) other;
        // Unknown fields are compared first, so two messages with equal declared fields but
        // different unrecognized bytes are not equal. Internal.equals counts two nulls as equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(id, o.id)
                && Internal.equals(user_id, o.user_id)
                && Internal.equals(circles_ids, o.circles_ids)
                && Internal.equals(geotype, o.geotype)
                && Internal.equals(latitude, o.latitude)
                && Internal.equals(longitude, o.longitude)
                && Internal.equals(accuracy, o.accuracy)
                && Internal.equals(creation_time, o.creation_time)
                && Internal.equals(address, o.address)
                && Internal.equals(auth_comment, o.auth_comment)
                && Internal.equals(source, o.source)
                && Internal.equals(image_url, o.image_url)
                && Internal.equals(client_primary_id, o.client_primary_id);
    }

    @Override
    public final int hashCode() {
        // The result is cached in the inherited hashCode field after the first computation.
        int result = hashCode;
        // Zero marks the cache as empty, so a hash that really comes out as 0 is recomputed on
        // every call. Each field is folded in as result * 37 + fieldHash. For example, starting
        // from 1 with id 2 gives 1*37 + 2 = 39 before user_id is added. Null fields add 0, and a
        // null circles_ids adds 1.
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (id != null ? id.hashCode() : 0);
            result = result * 37 + (user_id != null ? user_id.hashCode() : 0);
            result = result * 37 + (circles_ids != null ? circles_ids.hashCode() : 1);
            result = result * 37 + (geotype != null ? geotype.hashCode() : 0);
            result = result * 37 + (latitude != null ? latitude.hashCode() : 0);
            result = result * 37 + (longitude != null ? longitude.hashCode() : 0);
            result = result * 37 + (accuracy != null ? accuracy.hashCode() : 0);
            result = result * 37 + (creation_time != null ? creation_time.hashCode() : 0);
            result = result * 37 + (address != null ? address.hashCode() : 0);
            result = result * 37 + (auth_comment != null ? auth_comment.hashCode() : 0);
            result = result * 37 + (source != null ? source.hashCode() : 0);
            result = result * 37 + (image_url != null ? image_url.hashCode() : 0);
            result = result * 37 + (client_primary_id != null ? client_primary_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (id != null) builder.append(", id=").append(id);
        if (user_id != null) builder.append(", user_id=").append(user_id);
        if (circles_ids != null) builder.append(", circles_ids=").append(circles_ids);
        if (geotype != null) builder.append(", geotype=").append(geotype);
        if (latitude != null) builder.append(", latitude=").append(latitude);
        if (longitude != null) builder.append(", longitude=").append(longitude);
        if (accuracy != null) builder.append(", accuracy=").append(accuracy);
        if (creation_time != null) builder.append(", creation_time=").append(creation_time);
        if (address != null) builder.append(", address=").append(address);
        if (auth_comment != null) builder.append(", auth_comment=").append(auth_comment);
        if (source != null) builder.append(", source=").append(source);
        if (image_url != null) builder.append(", image_url=").append(image_url);
        if (client_primary_id != null) builder.append(", client_primary_id=").append(client_primary_id);
        // Each present field was appended with a leading comma and space, so replacing the first
        // two characters turns ', id=5, user_id=7' into 'GeoInfoProto{id=5, user_id=7', and then
        // the closing brace is added.
        return builder.replace(0, 2, "GeoInfoProto{").append('}').toString();
    }
}
