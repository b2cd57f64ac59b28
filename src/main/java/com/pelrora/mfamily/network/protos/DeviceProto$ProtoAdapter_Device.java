/*
 * Converts DeviceProto to and from protobuf wire bytes, with field numbers 1 to 7 fixed by the
 * tags used here. encodedSize and encode must agree field for field, because the size frames the
 * message as length-delimited. decode rebuilds the message through DeviceProto$Builder, so it
 * shares that builder's required-field check. redact returns a copy whose nested messages are
 * redacted and whose unknown fields are dropped.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class DeviceProto$ProtoAdapter_Device extends ProtoAdapter<DeviceProto> {
    DeviceProto$ProtoAdapter_Device() {
        super(FieldEncoding.LENGTH_DELIMITED, DeviceProto.class);
    }

    @Override
    public final int encodedSize(DeviceProto value) {
        // The three required fields are sized without a null test, while each optional one adds 0
        // when null. The unknown-field bytes are added at their raw size because encode writes
        // them verbatim.
        return ProtoAdapter.STRING.encodedSizeWithTag(1, value.device_id)
                + DeviceProto$DeviceType.ADAPTER.encodedSizeWithTag(2, value.type)
                + ProtoAdapter.INT64.encodedSizeWithTag(3, value.owner_Id)
                + (value.location != null ? LocationProto.ADAPTER.encodedSizeWithTag(4, value.location) : 0)
                + (value.device_info != null ? DeviceInfoProto.ADAPTER.encodedSizeWithTag(5, value.device_info) : 0)
                + (value.fitness != null ? FitnessProto.ADAPTER.encodedSizeWithTag(6, value.fitness) : 0)
                + (value.alert != null ? AlertAssuredProto.ADAPTER.encodedSizeWithTag(7, value.alert) : 0)
                + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, DeviceProto value) throws IOException {
        // Writes the required fields first in tag order, then the optional ones that are present,
        // then the stored unknown bytes.
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.device_id);
        DeviceProto$DeviceType.ADAPTER.encodeWithTag(writer, 2, value.type);
        ProtoAdapter.INT64.encodeWithTag(writer, 3, value.owner_Id);
        if (value.location != null) {
            LocationProto.ADAPTER.encodeWithTag(writer, 4, value.location);
        }
        if (value.device_info != null) {
            DeviceInfoProto.ADAPTER.encodeWithTag(writer, 5, value.device_info);
        }
        if (value.fitness != null) {
            FitnessProto.ADAPTER.encodeWithTag(writer, 6, value.fitness);
        }
        if (value.alert != null) {
            AlertAssuredProto.ADAPTER.encodeWithTag(writer, 7, value.alert);
        }
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final DeviceProto decode(ProtoReader reader) throws IOException {
        DeviceProto$Builder builder = new DeviceProto$Builder();
        // The token from beginMessage must be passed back to endMessage so the reader returns to
        // the limit of the enclosing message.
        long token = reader.beginMessage();
        // nextTag() returns -1 at the end of this message's bytes. Each case calls a setter, so a
        // tag that appears twice replaces its earlier value.
        for (int tag; (tag = reader.nextTag()) != -1; ) {
            switch (tag) {
                case 1:
                    builder.device_id(ProtoAdapter.STRING.decode(reader));
                    break;
                case 2:
                    try {
                        builder.type(DeviceProto$DeviceType.ADAPTER.decode(reader));
                    } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                        // An unrecognized type number, for example 5, is kept as a varint unknown
                        // field under tag 2. type stays null, so build() below throws unless
                        // another tag 2 supplies a known value.
                        builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                    }
                    break;
                case 3:
                    builder.owner_Id(ProtoAdapter.INT64.decode(reader));
                    break;
                case 4:
                    builder.location(LocationProto.ADAPTER.decode(reader));
                    break;
                case 5:
                    builder.device_info(DeviceInfoProto.ADAPTER.decode(reader));
                    break;
                case 6:
                    builder.fitness(FitnessProto.ADAPTER.decode(reader));
                    break;
                case 7:
                    builder.alert(AlertAssuredProto.ADAPTER.decode(reader));
                    break;
                default:
                    // Tags outside 1 to 7 are read with the raw adapter for their encoding and
                    // stored, so they are written back out when the message is encoded again.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                    builder.addUnknownField(tag, fieldEncoding, value);
            }
        }
        reader.endMessage(token);
        // Throws if device_id, type or owner_Id was absent from the input.
        return builder.build();
    }

    @Override
    public final DeviceProto redact(DeviceProto value) {
        // device_id, type and owner_Id are copied unchanged; only the nested messages go through
        // their own adapters' redact.
        DeviceProto$Builder builder = value.newBuilder();
        if (builder.location != null) builder.location = LocationProto.ADAPTER.redact(builder.location);
        if (builder.device_info != null) builder.device_info = DeviceInfoProto.ADAPTER.redact(builder.device_info);
        if (builder.fitness != null) builder.fitness = FitnessProto.ADAPTER.redact(builder.fitness);
        if (builder.alert != null) builder.alert = AlertAssuredProto.ADAPTER.redact(builder.alert);
        // Unknown fields are removed, so a redacted message carries no raw bytes that escaped
        // redaction.
        builder.clearUnknownFields();
        return builder.build();
    }
}
