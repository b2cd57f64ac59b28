/*
 * Converts EmailProto to and from protobuf bytes, with the address as string field 1 and any other
 * tags kept as unknown fields. decode rebuilds through EmailProto$Builder, so input that lacks tag
 * 1 fails in build(). redact keeps the address and removes only the unknown fields.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class EmailProto$ProtoAdapter_Email extends ProtoAdapter<EmailProto> {
    EmailProto$ProtoAdapter_Email() {
        super(FieldEncoding.LENGTH_DELIMITED, EmailProto.class);
    }

    @Override
    public final int encodedSize(EmailProto value) {
        // The size is the tagged string plus the raw unknown bytes, matching exactly what encode
        // writes.
        return ProtoAdapter.STRING.encodedSizeWithTag(1, value.email)
                + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, EmailProto value) throws IOException {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.email);
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final EmailProto decode(ProtoReader reader) throws IOException {
        EmailProto$Builder builder = new EmailProto$Builder();
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1; ) {
            switch (tag) {
                case 1:
                    // If tag 1 appears more than once, the last value wins.
                    builder.email(ProtoAdapter.STRING.decode(reader));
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
    public final EmailProto redact(EmailProto value) {
        EmailProto$Builder builder = value.newBuilder();
        // No redaction is applied to the email field, so the redacted copy still contains the
        // address.
        builder.clearUnknownFields();
        return builder.build();
    }
}
