/*
 * Reads and writes ConfirmEmailProto in protobuf wire format, with code as string field 1 and
 * password as string field 2. Other tags pass through as unknown bytes. decode accepts the fields
 * in any order into a builder, and the final build enforces that both are present. redact only
 * strips unknown fields and leaves both strings unchanged.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class ConfirmEmailProto$ProtoAdapter_ConfirmEmailProto extends ProtoAdapter<ConfirmEmailProto> {
    ConfirmEmailProto$ProtoAdapter_ConfirmEmailProto() {
        super(FieldEncoding.LENGTH_DELIMITED, ConfirmEmailProto.class);
    }

    @Override
    public int encodedSize(ConfirmEmailProto confirmEmailProto) {
        // The two tagged string lengths plus the unknown bytes must equal what encode writes,
        // since enclosing length prefixes rely on this size.
        return ProtoAdapter.STRING.encodedSizeWithTag(1, confirmEmailProto.code) + ProtoAdapter.STRING.encodedSizeWithTag(2, confirmEmailProto.password) + confirmEmailProto.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter protoWriter, ConfirmEmailProto confirmEmailProto) throws IOException {
        // Known fields are written in tag order, 1 then 2, and the preserved unknown bytes follow.
        ProtoAdapter.STRING.encodeWithTag(protoWriter, 1, confirmEmailProto.code);
        ProtoAdapter.STRING.encodeWithTag(protoWriter, 2, confirmEmailProto.password);
        protoWriter.writeBytes(confirmEmailProto.unknownFields());
    }

    @Override
    public ConfirmEmailProto decode(ProtoReader protoReader) throws IOException {
        ConfirmEmailProto$Builder builder = new ConfirmEmailProto$Builder();
        long token = protoReader.beginMessage();
        while (true) {
            int tag;
            // If a tag appears more than once, its later value overwrites the earlier one through
            // the setter, so the last value read wins.
            if ((tag = protoReader.nextTag()) != -1) {
                switch (tag) {
                    case 2: {
                        builder.password(ProtoAdapter.STRING.decode(protoReader));
                        continue;
                    }
                    case 1: {
                        builder.code(ProtoAdapter.STRING.decode(protoReader));
                        continue;
                    }
                    default: {
                        FieldEncoding fieldEncoding = protoReader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(protoReader));
                        continue;
                    }
                }
            } break;
        }
        protoReader.endMessage(token);
        // build throws here if either code or password never appeared in the input.
        return builder.build();
    }

    @Override
    public ConfirmEmailProto redact(ConfirmEmailProto confirmEmailProto) {
        ConfirmEmailProto$Builder builder = confirmEmailProto.newBuilder();
        // Neither field is marked for redaction, so only the unknown bytes are removed.
        builder.clearUnknownFields();
        return builder.build();
    }
}
