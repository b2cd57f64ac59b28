/*
 * Reads and writes GeoInfoListProto as repeated GeoInfoProto messages under tag 1 and hands each
 * element to GeoInfoProto.ADAPTER. decode appends one entry per tag 1 occurrence and keeps other
 * tags as unknown fields. redact runs each element through its own redaction.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

final class GeoInfoListProto$ProtoAdapter_GeoInfoListProto extends ProtoAdapter<GeoInfoListProto> {
    GeoInfoListProto$ProtoAdapter_GeoInfoListProto() {
        super(FieldEncoding.LENGTH_DELIMITED, GeoInfoListProto.class);
    }

    @Override
    public int encodedSize(GeoInfoListProto value) {
        // asRepeated sizes each element as its own tag 1 record, so an empty list contributes zero
        // bytes.
        return GeoInfoProto.ADAPTER.asRepeated().encodedSizeWithTag(1, value.geo_info) + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GeoInfoListProto value) throws IOException {
        if (value.geo_info != null) {
            GeoInfoProto.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.geo_info);
        }
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public GeoInfoListProto decode(ProtoReader reader) throws IOException {
        GeoInfoListProto$Builder builder = new GeoInfoListProto$Builder();
        long token = reader.beginMessage();
        while (true) {
            int tag;
            if ((tag = reader.nextTag()) == -1) {
                break;
            }
            switch (tag) {
                case 1:
                    // Each tag 1 occurrence carries one element, so entries are added in the order
                    // they appear on the wire.
                    builder.geo_info.add(GeoInfoProto.ADAPTER.decode(reader));
                    continue;
            }
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
        }
        reader.endMessage(token);
        return builder.build();
    }

    @Override
    public GeoInfoListProto redact(GeoInfoListProto value) {
        GeoInfoListProto$Builder builder = value.newBuilder();
        // Each element is replaced by its redacted form before the list's own unknown fields are
        // cleared.
        Internal.redactElements(builder.geo_info, GeoInfoProto.ADAPTER);
        builder.clearUnknownFields();
        return builder.build();
    }
}
