/*
 * Immutable protobuf message with four required fields: device_id, type and severity as strings
 * and created_at as an int32. Instances are built through AlertAssuredProto$Builder and serialized
 * by ADAPTER. newBuilder() copies a message back into a builder for edits. Equality, hashing and
 * toString all cover the four fields, and equals and hashCode also cover the unknown-field bytes
 * kept from decoding.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class AlertAssuredProto extends Message<AlertAssuredProto, AlertAssuredProto$Builder> {
    /**
     * The constructor and builder never substitute these defaults for null values.
     */
    public static final String DEFAULT_DEVICE_ID = "";

    public static final String DEFAULT_SEVERITY = "";

    public static final String DEFAULT_TYPE = "";

    private static final long serialVersionUID = 0L;

    /**
     * Shared encoder and decoder, also handed to the Message superclass in the constructor.
     */
    public static final ProtoAdapter<AlertAssuredProto> ADAPTER = new AlertAssuredProto$ProtoAdapter_AlertAssured();

    public static final Integer DEFAULT_CREATED_AT = 0;

    /**
     * Device id
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REQUIRED,
        tag = 1
    )
    public final String device_id;

    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REQUIRED,
        tag = 2
    )
    public final String type;

    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REQUIRED,
        tag = 3
    )
    public final String severity;

    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        label = WireField.Label.REQUIRED,
        tag = 4
    )
    public final Integer created_at;

    public AlertAssuredProto(String device_id, String type, String severity, Integer created_at) {
        // A message built in code carries no unknown fields.
        this(device_id, type, severity, created_at, ByteString.EMPTY);
    }

    public AlertAssuredProto(String device_id, String type, String severity, Integer created_at, ByteString unknownFields) {
        // The superclass keeps the adapter and the unknown bytes, which unknownFields() later
        // returns.
        super(ADAPTER, unknownFields);
        this.device_id = device_id;
        this.type = type;
        this.severity = severity;
        this.created_at = created_at;
    }

    @Override
    public final AlertAssuredProto$Builder newBuilder() {
        AlertAssuredProto$Builder builder = new AlertAssuredProto$Builder();
        builder.device_id = device_id;
        builder.type = type;
        builder.severity = severity;
        builder.created_at = created_at;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AlertAssuredProto)) return false;
        AlertAssuredProto o = (AlertAssuredProto) other;
        // Two messages with the same fields but different unknown bytes are not equal.
        return Internal.equals(unknownFields(), o.unknownFields())
            && Internal.equals(device_id, o.device_id)
            && Internal.equals(type, o.type)
            && Internal.equals(severity, o.severity)
            && Internal.equals(created_at, o.created_at);
    }

    @Override
    public final int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed. A
        // hash that really is 0 is therefore recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // The multiplier 37 makes field order matter, and each null field contributes 0.
            result = result * 37 + (device_id != null ? device_id.hashCode() : 0);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (severity != null ? severity.hashCode() : 0);
            result = result * 37 + (created_at != null ? created_at.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (device_id != null) builder.append(", device_id=").append(device_id);
        if (type != null) builder.append(", type=").append(type);
        if (severity != null) builder.append(", severity=").append(severity);
        if (created_at != null) builder.append(", created_at=").append(created_at);
        // Every part starts with ", ", so replacing the first two characters fixes the prefix. For
        // example, device_id=d1 and type=x give ", device_id=d1, type=x", which becomes
        // "AlertAssuredProto{device_id=d1, type=x}". With all fields null the buffer is empty, and
        // the result is "AlertAssuredProto{}".
        return builder.replace(0, 2, "AlertAssuredProto{").append('}').toString();
    }
}
