/*
 * Serializes RegisteredContactProto as protobuf: user_id as an int64 under tag 1 and contact_id as
 * a string under tag 2, followed by the unknown-field bytes. decode fills a builder tag by tag,
 * and the builder's build step enforces that both required fields appeared.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class RegisteredContactProto$ProtoAdapter_RegisteredContact extends ProtoAdapter<RegisteredContactProto> {
    RegisteredContactProto$ProtoAdapter_RegisteredContact() {
        super(FieldEncoding.LENGTH_DELIMITED, RegisteredContactProto.class);
    }

    @Override
    public final int encodedSize(RegisteredContactProto value) {
        // Must count exactly the bytes encode writes: both tagged fields plus the retained unknown
        // bytes.
        return ProtoAdapter.INT64.encodedSizeWithTag(1, value.user_id) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.contact_id) + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, RegisteredContactProto value) throws IOException {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.user_id);
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.contact_id);
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final RegisteredContactProto decode(ProtoReader reader) throws IOException {
        RegisteredContactProto$Builder builder = new RegisteredContactProto$Builder();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                break;
            } else if (tag != 1) {
                // Tags other than 1 and 2 are kept as unknown fields instead of making the decode
                // fail.
                if (tag != 2) {
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                } else {
                    // If a tag appears more than once, each value overwrites the one before, so
                    // the last occurrence wins.
                    builder.contact_id(ProtoAdapter.STRING.decode(reader));
                }
            } else {
                builder.user_id(ProtoAdapter.INT64.decode(reader));
            }
        }
        reader.endMessage(token);
        return builder.build();
    }

    @Override
    public final RegisteredContactProto redact(RegisteredContactProto value) {
        RegisteredContactProto$Builder builder = value.newBuilder();
        // Neither field is marked for redaction, so redacting keeps both values and only drops the
        // unknown fields.
        builder.clearUnknownFields();
        return builder.build();
    }
}
