/*
 * Immutable geographic reminder rule: a transition type, a latitude and longitude point, an
 * integer radius and an optional address, plus the raw bytes of any fields it did not recognize.
 * Instances come from its builder or from ADAPTER's decode, and newBuilder copies everything back
 * into a builder for edits. equals and hashCode cover all five fields together with the unknown
 * bytes.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class TodoTaskProto$GeoRule extends Message<TodoTaskProto$GeoRule, TodoTaskProto$GeoRule$Builder> {
    public static final ProtoAdapter<TodoTaskProto$GeoRule> ADAPTER = new TodoTaskProto$GeoRule$ProtoAdapter_GeoRule();
    /**
     * These defaults mirror protobuf zero values, but nothing here applies them; an unset field
     * remains null.
     */
    public static final String DEFAULT_ADDRESS = "";
    public static final TodoTaskProto$GeoRule$TransitionType DEFAULT_TYPE = TodoTaskProto$GeoRule$TransitionType.ARRIVE;
    public static final Double DEFAULT_LATITUDE = 0.0;
    public static final Double DEFAULT_LONGITUDE = 0.0;
    public static final Integer DEFAULT_RADIUS = 0;
    private static final long serialVersionUID = 0;
    /**
     * Each WireField annotation records the same tag and adapter that the adapter class
     * hard-codes. REQUIRED marks the four fields that build refuses to leave null.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 5)
    public final String address;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#DOUBLE", label = WireField.Label.REQUIRED, tag = 2)
    public final Double latitude;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#DOUBLE", label = WireField.Label.REQUIRED, tag = 3)
    public final Double longitude;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.REQUIRED, tag = 4)
    public final Integer radius;
    @WireField(adapter = "GeoZilla.proto.v1.TodoTaskProto$GeoRule$TransitionType#ADAPTER", label = WireField.Label.REQUIRED, tag = 1)
    public final TodoTaskProto$GeoRule$TransitionType type;

    public TodoTaskProto$GeoRule(TodoTaskProto$GeoRule$TransitionType type, Double latitude, Double longitude, Integer radius, String address) {
        // Creates a rule with no unknown fields. Neither constructor checks required fields; only
        // the builder's build does.
        this(type, latitude, longitude, radius, address, ByteString.EMPTY);
    }

    public TodoTaskProto$GeoRule(TodoTaskProto$GeoRule$TransitionType type, Double latitude, Double longitude, Integer radius, String address, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.address = address;
    }

    @Override
    public final TodoTaskProto$GeoRule$Builder newBuilder() {
        TodoTaskProto$GeoRule$Builder builder = new TodoTaskProto$GeoRule$Builder();
        builder.type = this.type;
        builder.latitude = this.latitude;
        builder.longitude = this.longitude;
        builder.radius = this.radius;
        builder.address = this.address;
        // Unknown bytes are copied too, so building an unchanged builder gives an equal rule.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TodoTaskProto$GeoRule)) {
            return false;
        }
        TodoTaskProto$GeoRule rule = (TodoTaskProto$GeoRule) obj;
        // Unknown fields count toward equality, so two rules with the same five values but
        // different unrecognized bytes are not equal.
        if (!Internal.equals(unknownFields(), rule.unknownFields()) || !Internal.equals(this.type, rule.type) || !Internal.equals(this.latitude, rule.latitude) || !Internal.equals(this.longitude, rule.longitude) || !Internal.equals(this.radius, rule.radius) || !Internal.equals(this.address, rule.address)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The result is cached in the inherited hashCode field, where 0 means not yet computed, so
        // a rule whose hash really is 0 is recomputed on every call. The fold is
        // ((((unknown*37+type)*37+latitude)*37+longitude)*37+radius)*37+address, with each null
        // field adding 0.
        int hashCode = this.hashCode;
        if (hashCode == 0) {
            int hashCode2 = ((unknownFields().hashCode() * 37) + (this.type != null ? this.type.hashCode() : 0)) * 37;
            hashCode = (((this.longitude != null ? this.longitude.hashCode() : 0) + ((hashCode2 + (this.latitude != null ? this.latitude.hashCode() : 0)) * 37)) * 37) + (this.radius != null ? this.radius.hashCode() : 0);
            hashCode = (hashCode * 37) + (this.address != null ? this.address.hashCode() : 0);
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (this.type != null) {
            stringBuilder.append(", type=").append(this.type);
        }
        if (this.latitude != null) {
            stringBuilder.append(", latitude=").append(this.latitude);
        }
        if (this.longitude != null) {
            stringBuilder.append(", longitude=").append(this.longitude);
        }
        if (this.radius != null) {
            stringBuilder.append(", radius=").append(this.radius);
        }
        if (this.address != null) {
            stringBuilder.append(", address=").append(this.address);
        }
        // Each present field is prefixed with a comma and space, and replacing the first two
        // characters swaps that leading separator for the class name. If every field is null, the
        // builder is empty and the result is GeoRule{}.
        return stringBuilder.replace(0, 2, "GeoRule{").append('}').toString();
    }
}
