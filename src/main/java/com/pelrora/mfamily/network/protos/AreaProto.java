/*
 * Immutable record for one area, with an optional id, name and address. It has a required
 * longitude/latitude pair with an integer radius, required is_deleted, is_active and
 * is_switched_on flags, and a required nested ScheduleProto. Two optional fields follow: a tag-12
 * boolean and popular_place_id. Instances come from the constructors, from
 * AreaProto$Builder.build() or from ADAPTER decoding bytes, and newBuilder() goes the other way so
 * a copy can be changed and rebuilt. equals, hashCode and toString treat a null field as absent,
 * and equals and hashCode also include the unknown-field bytes kept from decoding.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class AreaProto extends Message<com.pelrora.mfamily.network.protos.AreaProto, com.pelrora.mfamily.network.protos.AreaProto$Builder> {
    /**
     * These are the proto-level defaults: empty strings here, and zero or false in the static
     * block at the end; an absent field itself stays null rather than taking these values.
     */
    public static final String DEFAULT_ADDRESS = "";
    public static final String DEFAULT_NAME = "";
    private static final long serialVersionUID = 0L;
    /**
     * One adapter is shared by all instances, and the constructor hands it to the Message
     * superclass.
     */
    public static final ProtoAdapter<com.pelrora.mfamily.network.protos.AreaProto> ADAPTER = new com.pelrora.mfamily.network.protos.AreaProto$ProtoAdapter_AreaProto();
    public static final Long DEFAULT_ID;
    public static final Double DEFAULT_LONGITUDE;
    public static final Double DEFAULT_LATITUDE;
    public static final Integer DEFAULT_RADIUS;
    public static final Boolean DEFAULT_IS_DELETED;
    public static final Boolean DEFAULT_IS_ACTIVE;
    public static final Boolean DEFAULT_IS_SWITCHED_ON;
    public static final Boolean DEFAULT_IS_WALMART;
    public static final Long DEFAULT_POPULAR_PLACE_ID;
    /**
     * Tag numbers here must match the cases in the adapter's encode and decode; no field uses tag
     * 2.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            tag = 1
    )
    public final Long id;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 3
    )
    public final String name;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 4
    )
    public final String address;
    /**
     * Fields labelled REQUIRED are exactly the ones AreaProto$Builder.build() refuses to leave
     * null.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
            label = WireField.Label.REQUIRED,
            tag = 5
    )
    public final Double longitude;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
            label = WireField.Label.REQUIRED,
            tag = 6
    )
    public final Double latitude;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED,
            tag = 7
    )
    public final Integer radius;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            label = WireField.Label.REQUIRED,
            tag = 8
    )
    public final Boolean is_deleted;
    @WireField(
            adapter = "GeoZilla.proto.v1.Schedule#ADAPTER",
            label = WireField.Label.REQUIRED,
            tag = 9
    )
    public final ScheduleProto schedule;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            label = WireField.Label.REQUIRED,
            tag = 10
    )
    public final Boolean is_active;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            label = WireField.Label.REQUIRED,
            tag = 11
    )
    public final Boolean is_switched_on;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            tag = 12
    )
    public final Boolean is_walmart;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            tag = 13
    )
    public final Long popular_place_id;

    /**
     * Same as the full constructor with no unknown fields; neither constructor checks the required
     * fields, since only the builder does.
     */
    public AreaProto(Long id, String name, String address, Double longitude, Double latitude, Integer radius, Boolean is_deleted, ScheduleProto schedule, Boolean is_active, Boolean is_switched_on, Boolean is_walmart, Long popular_place_id) {
        this(id, name, address, longitude, latitude, radius, is_deleted, schedule, is_active, is_switched_on, is_walmart, popular_place_id, ByteString.EMPTY);
    }

    public AreaProto(Long id, String name, String address, Double longitude, Double latitude, Integer radius, Boolean is_deleted, ScheduleProto schedule, Boolean is_active, Boolean is_switched_on, Boolean is_walmart, Long popular_place_id, ByteString unknownFields) {
        // The field values are stored as given, with no validation.
        super(ADAPTER, unknownFields);
        this.id = id;
        this.name = name;
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
        this.radius = radius;
        this.is_deleted = is_deleted;
        this.schedule = schedule;
        this.is_active = is_active;
        this.is_switched_on = is_switched_on;
        this.is_walmart = is_walmart;
        this.popular_place_id = popular_place_id;
    }

    @Override
    public final com.pelrora.mfamily.network.protos.AreaProto$Builder newBuilder() {
        // Fields are handed over by reference: boxed values and strings cannot change, and
        // schedule is shared as the same object.
        com.pelrora.mfamily.network.protos.AreaProto$Builder builder = new com.pelrora.mfamily.network.protos.AreaProto$Builder();
        builder.id = this.id;
        builder.name = this.name;
        builder.address = this.address;
        builder.longitude = this.longitude;
        builder.latitude = this.latitude;
        builder.radius = this.radius;
        builder.is_deleted = this.is_deleted;
        builder.schedule = this.schedule;
        builder.is_active = this.is_active;
        builder.is_switched_on = this.is_switched_on;
        builder.is_walmart = this.is_walmart;
        builder.popular_place_id = this.popular_place_id;
        // Carrying the unknown fields over means a decode, edit and re-encode keeps fields this
        // class does not know.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(!(other instanceof com.pelrora.mfamily.network.protos.AreaProto)) {
            return false;
        } else {
            com.pelrora.mfamily.network.protos.AreaProto o = (com.pelrora.mfamily.network.protos.AreaProto)other;
            // Unknown fields are compared first, then each field with a null-safe check, so two
            // areas match only if each field is null in both or equal in both.
            return Internal.equals(this.unknownFields(), o.unknownFields()) && Internal.equals(this.id, o.id) && Internal.equals(this.name, o.name) && Internal.equals(this.address, o.address) && Internal.equals(this.longitude, o.longitude) && Internal.equals(this.latitude, o.latitude) && Internal.equals(this.radius, o.radius) && Internal.equals(this.is_deleted, o.is_deleted) && Internal.equals(this.schedule, o.schedule) && Internal.equals(this.is_active, o.is_active) && Internal.equals(this.is_switched_on, o.is_switched_on) && Internal.equals(this.is_walmart, o.is_walmart) && Internal.equals(this.popular_place_id, o.popular_place_id);
        }
    }

    @Override
    public final int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not computed yet.
        int result = this.hashCode;
        if(result == 0) {
            // Each step multiplies by 37 and adds the next field's hash, or 0 for null. With
            // unknown-field hash u, id 5 and every other field null, the result is (u*37+5)*37^11
            // in wrapping int arithmetic.
            result = this.unknownFields().hashCode() * 37 + (this.id != null?this.id.hashCode():0);
            result = result * 37 + (this.name != null?this.name.hashCode():0);
            result = result * 37 + (this.address != null?this.address.hashCode():0);
            result = result * 37 + (this.longitude != null?this.longitude.hashCode():0);
            result = result * 37 + (this.latitude != null?this.latitude.hashCode():0);
            result = result * 37 + (this.radius != null?this.radius.hashCode():0);
            result = result * 37 + (this.is_deleted != null?this.is_deleted.hashCode():0);
            result = result * 37 + (this.schedule != null?this.schedule.hashCode():0);
            result = result * 37 + (this.is_active != null?this.is_active.hashCode():0);
            result = result * 37 + (this.is_switched_on != null?this.is_switched_on.hashCode():0);
            result = result * 37 + (this.is_walmart != null?this.is_walmart.hashCode():0);
            result = result * 37 + (this.popular_place_id != null?this.popular_place_id.hashCode():0);
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public final String toString() {
        // Only non-null fields appear, each with a leading ", ". For example, id 5 and name Home
        // build ", id=5, name=Home", which ends as "Area{id=5, name=Home}".
        StringBuilder builder = new StringBuilder();
        if(this.id != null) {
            builder.append(", id=").append(this.id);
        }

        if(this.name != null) {
            builder.append(", name=").append(this.name);
        }

        if(this.address != null) {
            builder.append(", address=").append(this.address);
        }

        if(this.longitude != null) {
            builder.append(", longitude=").append(this.longitude);
        }

        if(this.latitude != null) {
            builder.append(", latitude=").append(this.latitude);
        }

        if(this.radius != null) {
            builder.append(", radius=").append(this.radius);
        }

        if(this.is_deleted != null) {
            builder.append(", is_deleted=").append(this.is_deleted);
        }

        if(this.schedule != null) {
            builder.append(", schedule=").append(this.schedule);
        }

        if(this.is_active != null) {
            builder.append(", is_active=").append(this.is_active);
        }

        if(this.is_switched_on != null) {
            builder.append(", is_switched_on=").append(this.is_switched_on);
        }

        if(this.is_walmart != null) {
            builder.append(", is_walmart=").append(this.is_walmart);
        }

        if(this.popular_place_id != null) {
            builder.append(", popular_place_id=").append(this.popular_place_id);
        }

        // With every field null the buffer is empty, replace still works on it, and the result is
        // "Area{}".
        return builder.replace(0, 2, "Area{").append('}').toString();
    }

    static {
        // Runs after ADAPTER and the other static initialisers above; numbers default to zero and
        // flags to false.
        DEFAULT_ID = Long.valueOf(0L);
        DEFAULT_LONGITUDE = Double.valueOf(0.0D);
        DEFAULT_LATITUDE = Double.valueOf(0.0D);
        DEFAULT_RADIUS = Integer.valueOf(0);
        DEFAULT_IS_DELETED = Boolean.valueOf(false);
        DEFAULT_IS_ACTIVE = Boolean.valueOf(false);
        DEFAULT_IS_SWITCHED_ON = Boolean.valueOf(false);
        DEFAULT_IS_WALMART = Boolean.valueOf(false);
        DEFAULT_POPULAR_PLACE_ID = Long.valueOf(0L);
    }
}
