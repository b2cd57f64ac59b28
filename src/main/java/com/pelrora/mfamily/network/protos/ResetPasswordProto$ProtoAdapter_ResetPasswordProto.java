/*
 * Converts ResetPasswordProto to and from protobuf bytes, with email as a string under tag 1 and
 * every other tag carried through as an unknown field. decode feeds a builder tag by tag and calls
 * build at the end, so a message missing email fails there instead of yielding a partial object.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class ResetPasswordProto$ProtoAdapter_ResetPasswordProto extends ProtoAdapter<ResetPasswordProto> {
    ResetPasswordProto$ProtoAdapter_ResetPasswordProto() {
        super(FieldEncoding.LENGTH_DELIMITED, ResetPasswordProto.class);
    }

    @Override // com.squareup.wire.ProtoAdapter
    public final int encodedSize(ResetPasswordProto value) {
        // Has to equal the number of bytes encode emits: the tagged email plus the raw
        // unknown-field bytes.
        return ProtoAdapter.STRING.encodedSizeWithTag(1, value.email) + value.unknownFields().size();
    }

    @Override // com.squareup.wire.ProtoAdapter
    public final void encode(ProtoWriter writer, ResetPasswordProto value) throws IOException {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.email);
        writer.writeBytes(value.unknownFields());
    }

    @Override // com.squareup.wire.ProtoAdapter
    public final ResetPasswordProto decode(ProtoReader reader) throws IOException {
        ResetPasswordProto$Builder builder = new ResetPasswordProto$Builder();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                break;
            } else if (tag != 1) {
                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                // The value is read with the raw adapter for its encoding, so the field's bytes
                // are kept and encode writes them back.
                builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            } else {
                builder.email(ProtoAdapter.STRING.decode(reader));
            }
        }
        reader.endMessage(token);
        return builder.build();
    }

    @Override // com.squareup.wire.ProtoAdapter
    public final ResetPasswordProto redact(ResetPasswordProto value) {
        ResetPasswordProto$Builder builder = value.newBuilder();
        // The email is kept as it is, and only the unknown fields are removed.
        builder.clearUnknownFields();
        return builder.build();
    }
}
