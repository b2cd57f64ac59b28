/*
 * Converts SosContactProto to and from protobuf bytes, with name, email and phone as strings under
 * tags 1 to 3 and user_id and contact_id as 64-bit integers under tags 4 and 5. A null field is
 * left out of both the size and the bytes written, so encodedSize and encode must skip the same
 * fields or the length prefix of an enclosing message would not match. Decoding builds the result
 * through SosContactProto$Builder.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class SosContactProto$ProtoAdapter_SosContactProto extends ProtoAdapter<SosContactProto> {
    SosContactProto$ProtoAdapter_SosContactProto() {
        super(FieldEncoding.LENGTH_DELIMITED, SosContactProto.class);
    }

    @Override
    public final int encodedSize(SosContactProto value) {
        // Example: name "Ann" alone costs 1 key byte, 1 length byte and 3 data bytes, 5 in all,
        // and user_id 5 alone costs 1 key byte and 1 varint byte, 2 in all.
        return (((((value.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.name) : 0) + (value.email != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.email) : 0)) + (value.phone != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.phone) : 0)) + (value.user_id != null ? ProtoAdapter.INT64.encodedSizeWithTag(4, value.user_id) : 0)) + (value.contact_id != null ? ProtoAdapter.INT64.encodedSizeWithTag(5, value.contact_id) : 0)) + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, SosContactProto value) throws IOException {
        if (value.name != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name);
        }
        if (value.email != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.email);
        }
        if (value.phone != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.phone);
        }
        if (value.user_id != null) {
            ProtoAdapter.INT64.encodeWithTag(writer, 4, value.user_id);
        }
        if (value.contact_id != null) {
            ProtoAdapter.INT64.encodeWithTag(writer, 5, value.contact_id);
        }
        // Unknown fields go last, after the known fields in tag order.
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final SosContactProto decode(ProtoReader reader) throws IOException {
        SosContactProto$Builder builder = new SosContactProto$Builder();
        long token = reader.beginMessage();
        while (true) {
            int nextTag = reader.nextTag();
            switch (nextTag) {
                // -1 marks the end of the message
                case -1:
                    reader.endMessage(token);
                    return builder.build();
                // If a tag occurs more than once, each setter call overwrites the previous value,
                // so the final occurrence wins.
                case 1:
                    builder.name(ProtoAdapter.STRING.decode(reader));
                    break;
                case 2:
                    builder.email(ProtoAdapter.STRING.decode(reader));
                    break;
                case 3:
                    builder.phone(ProtoAdapter.STRING.decode(reader));
                    break;
                case 4:
                    builder.user_id(ProtoAdapter.INT64.decode(reader));
                    break;
                case 5:
                    builder.contact_id(ProtoAdapter.INT64.decode(reader));
                    break;
                default:
                    // Tags other than 1 to 5 are read with the raw adapter for their wire type and
                    // kept, so they are written back on re-encode.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    break;
            }
        }
    }

    @Override
    public final SosContactProto redact(SosContactProto value) {
        SosContactProto$Builder newBuilder = value.newBuilder();
        // No field here is marked for redaction, so all five values survive and only unknown
        // fields are dropped.
        newBuilder.clearUnknownFields();
        return newBuilder.build();
    }
}
