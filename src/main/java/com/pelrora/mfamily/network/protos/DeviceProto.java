/*
 * Immutable device record holding a string id, a device type and a Long owner id, all required,
 * plus optional location, device info, fitness and alert sub-messages. Instances come from
 * DeviceProto$Builder.build() or from the constructors and are serialized through ADAPTER.
 * newBuilder() reverses that path so a copy can be edited. Equality and hashing cover every field
 * plus the unknown-field bytes, so two messages with the same known fields but different
 * unrecognized tags are not equal.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class DeviceProto extends Message<DeviceProto, DeviceProto$Builder> {
    public static final ProtoAdapter<DeviceProto> ADAPTER = new DeviceProto$ProtoAdapter_Device();
    /**
     * Default values for the required fields. Nothing shown applies them, and build() throws
     * instead of substituting them.
     */
    public static final String DEFAULT_DEVICE_ID = "";
    public static final DeviceProto$DeviceType DEFAULT_TYPE = DeviceProto$DeviceType.WATCHES;
    public static final Long DEFAULT_OWNER_ID = 0L;

    private static final long serialVersionUID = 0L;

    /**
     * The WireField annotations give Wire the tag, adapter and label of each field; the tags must
     * match those used in DeviceProto$ProtoAdapter_Device.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED,
            tag = 1
    )
    public final String device_id;

    @WireField(
            adapter = "GeoZilla.proto.v1.Device$DeviceType#ADAPTER",
            label = WireField.Label.REQUIRED,
            tag = 2
    )
    public final DeviceProto$DeviceType type;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REQUIRED,
            tag = 3
    )
    public final Long owner_Id;

    @WireField(
            adapter = "GeoZilla.proto.v1.Location#ADAPTER",
            tag = 4
    )
    public final LocationProto location;

    @WireField(
            adapter = "GeoZilla.proto.v1.DeviceInfo#ADAPTER",
            tag = 5
    )
    public final DeviceInfoProto device_info;

    @WireField(
            adapter = "GeoZilla.proto.v1.Fitness#ADAPTER",
            tag = 6
    )
    public final FitnessProto fitness;

    @WireField(
            adapter = "GeoZilla.proto.v1.AlertAssuredProto#ADAPTER",
            tag = 7
    )
    public final AlertAssuredProto alert;

    public DeviceProto(String device_id, DeviceProto$DeviceType type, Long owner_Id, LocationProto location, DeviceInfoProto device_info, FitnessProto fitness, AlertAssuredProto alert) {
        // Starts with the empty unknown-field set held in ByteString.EMPTY.
        this(device_id, type, owner_Id, location, device_info, fitness, alert, ByteString.EMPTY);
    }

    /**
     * Stores the values as given. Unlike build(), this constructor does no required-field check,
     * so a message made directly can hold null required fields.
     */
    public DeviceProto(String device_id, DeviceProto$DeviceType type, Long owner_Id, LocationProto location, DeviceInfoProto device_info, FitnessProto fitness, AlertAssuredProto alert, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.device_id = device_id;
        this.type = type;
        this.owner_Id = owner_Id;
        this.location = location;
        this.device_info = device_info;
        this.fitness = fitness;
        this.alert = alert;
    }

    @Override
    public final DeviceProto$Builder newBuilder() {
        DeviceProto$Builder builder = new DeviceProto$Builder();
        builder.device_id = device_id;
        builder.type = type;
        builder.owner_Id = owner_Id;
        builder.location = location;
        builder.device_info = device_info;
        builder.fitness = fitness;
        builder.alert = alert;
        // Carrying the unknown fields over keeps them through a builder round trip; redact clears
        // them afterwards on the builder.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DeviceProto)) return false;
        DeviceProto o = (DeviceProto) other;
        // Internal.equals treats two nulls as equal, so an absent optional field matches only
        // another absent one.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(device_id, o.device_id)
                && Internal.equals(type, o.type)
                && Internal.equals(owner_Id, o.owner_Id)
                && Internal.equals(location, o.location)
                && Internal.equals(device_info, o.device_info)
                && Internal.equals(fitness, o.fitness)
                && Internal.equals(alert, o.alert);
    }

    @Override
    public final int hashCode() {
        // hashCode is the cached value inherited from Message, and 0 means not yet computed, so a
        // hash that really is 0 is computed again on each call. Each step multiplies the running
        // value by 37 and adds the next field's hash, with null counting as 0. For example, a
        // running value r and a device_id hash h give r*37 + h.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (device_id != null ? device_id.hashCode() : 0);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (owner_Id != null ? owner_Id.hashCode() : 0);
            result = result * 37 + (location != null ? location.hashCode() : 0);
            result = result * 37 + (device_info != null ? device_info.hashCode() : 0);
            result = result * 37 + (fitness != null ? fitness.hashCode() : 0);
            result = result * 37 + (alert != null ? alert.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (device_id != null) builder.append(", device_id=").append(device_id);
        if (type != null) builder.append(", type=").append(type);
        if (owner_Id != null) builder.append(", owner_Id=").append(owner_Id);
        if (location != null) builder.append(", location=").append(location);
        if (device_info != null) builder.append(", device_info=").append(device_info);
        if (fitness != null) builder.append(", fitness=").append(fitness);
        if (alert != null) builder.append(", alert=").append(alert);
        // Each present field adds a ", name=value" piece, and replacing the first two characters
        // swaps the leading ", " for "Device{". With only device_id "a" set, ", device_id=a"
        // becomes "Device{device_id=a}". With nothing set, the empty buffer becomes "Device{}".
        return builder.replace(0, 2, "Device{").append('}').toString();
    }
}
