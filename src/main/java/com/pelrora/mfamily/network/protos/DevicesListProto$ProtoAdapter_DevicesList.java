/*
 * Reads and writes DevicesListProto as a repeated tag-1 field of device messages plus any unknown
 * fields. Each device is framed on its own, so encodedSize sums the per-entry sizes. decode
 * appends one DeviceProto for each tag-1 record, in the order the records arrive.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

final class DevicesListProto$ProtoAdapter_DevicesList extends ProtoAdapter<DevicesListProto> {
    DevicesListProto$ProtoAdapter_DevicesList() {
        super(FieldEncoding.LENGTH_DELIMITED, DevicesListProto.class);
    }

    @Override
    public final int encodedSize(DevicesListProto value) {
        // asRepeated() sizes each list entry as its own tag-1 record. For example, two devices of
        // 10 body bytes each cost 1 tag byte, 1 length byte and 10 body bytes apiece, 24 bytes in
        // total.
        return DeviceProto.ADAPTER.asRepeated().encodedSizeWithTag(1, value.deviceProto)
                + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, DevicesListProto value) throws IOException {
        if (value.deviceProto != null) {
            DeviceProto.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.deviceProto);
        }
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final DevicesListProto decode(ProtoReader reader) throws IOException {
        DevicesListProto$Builder builder = new DevicesListProto$Builder();
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1; ) {
            switch (tag) {
                case 1:
                    // Each record decodes through DeviceProto's adapter, so one device that lacks
                    // a required field makes the whole list fail to decode.
                    builder.deviceProto.add(DeviceProto.ADAPTER.decode(reader));
                    break;
                default:
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                    builder.addUnknownField(tag, fieldEncoding, value);
            }
        }
        reader.endMessage(token);
        return builder.build();
    }

    @Override
    public final DevicesListProto redact(DevicesListProto value) {
        DevicesListProto$Builder builder = value.newBuilder();
        // Replaces each device with its redacted form in the builder's own copy of the list, then
        // drops the unknown fields.
        Internal.redactElements(builder.deviceProto, DeviceProto.ADAPTER);
        builder.clearUnknownFields();
        return builder.build();
    }
}
