/*
 * Immutable wrapper holding a list of DeviceProto messages under tag 1. Both constructors end in
 * the second one, which stores the list through Internal.immutableCopyOf. newBuilder() hands back
 * a mutable copy, so edits go through DevicesListProto$Builder and build() again. Equality and
 * hashing cover the list and the unknown-field bytes.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class DevicesListProto extends Message<DevicesListProto, DevicesListProto$Builder> {
    public static final ProtoAdapter<DevicesListProto> ADAPTER = new DevicesListProto$ProtoAdapter_DevicesList();
    private static final long serialVersionUID = 0L;

    @WireField(
            tag = 1,
            adapter = "GeoZilla.proto.v1.Device#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<DeviceProto> deviceProto;

    public DevicesListProto(List<DeviceProto> device) {
        this(device, ByteString.EMPTY);
    }

    public DevicesListProto(List<DeviceProto> device, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // immutableCopyOf makes the stored list unmodifiable, so the list can't be changed through
        // this field.
        this.deviceProto = Internal.immutableCopyOf("device", device);
    }

    @Override
    public final DevicesListProto$Builder newBuilder() {
        DevicesListProto$Builder builder = new DevicesListProto$Builder();
        // Gives the builder a mutable copy, so the adapter's redact can replace entries without
        // touching this message's list.
        builder.deviceProto = Internal.copyOf("device", deviceProto);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DevicesListProto)) return false;
        DevicesListProto o = (DevicesListProto) other;
        // List equality depends on order, so the same devices in a different order are not equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(deviceProto, o.deviceProto);
    }

    @Override
    public final int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // The list's hash also depends on element order. The running value is the
            // unknown-field hash times 37 plus the list hash.
            result = result * 37 + (deviceProto != null ? deviceProto.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (deviceProto != null) builder.append(", device=").append(deviceProto);
        // Prints the list with its own toString, as in "DevicesList{device=[...]}"; with a null
        // list the result is "DevicesList{}".
        return builder.replace(0, 2, "DevicesList{").append('}').toString();
    }
}
