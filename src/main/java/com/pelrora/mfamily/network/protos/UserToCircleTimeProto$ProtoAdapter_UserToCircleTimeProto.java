/*
 * Reads and writes the user-to-circle message in protobuf wire format. user_id is a 64-bit varint
 * under tag 1 and joined_at a 32-bit varint under tag 2, followed by any kept unknown bytes.
 * decode fills a builder and relies on its build to reject a message missing either field.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class UserToCircleTimeProto$ProtoAdapter_UserToCircleTimeProto extends ProtoAdapter<UserToCircleTimeProto> {
    UserToCircleTimeProto$ProtoAdapter_UserToCircleTimeProto() {
        super(FieldEncoding.LENGTH_DELIMITED, UserToCircleTimeProto.class);
    }

    @Override
    public final int encodedSize(UserToCircleTimeProto value) {
        // Both fields are sized without null checks. Example: user_id 300 takes a key byte and two
        // varint bytes, 3 in all; joined_at 5 takes 2; the total is 5 plus the unknown bytes.
        int encodedSizeWithTag = ProtoAdapter.INT64.encodedSizeWithTag(1, value.user_id);
        int i = ProtoAdapter.INT32.encodedSizeWithTag(2, value.joined_at);
        return (encodedSizeWithTag + i) + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, UserToCircleTimeProto value) throws IOException {
        // A negative joined_at is written as a ten-byte varint, because INT32 sign-extends
        // negative values.
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.user_id);
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.joined_at);
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final UserToCircleTimeProto decode(ProtoReader reader) throws IOException {
        UserToCircleTimeProto$Builder builder = new UserToCircleTimeProto$Builder();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag != -1) {
                switch (tag) {
                    case 1:
                        // A repeated tag overwrites the earlier value, so the last occurrence
                        // wins.
                        builder.user_id(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 2:
                        builder.joined_at(ProtoAdapter.INT32.decode(reader));
                        break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        break;
                }
            } else {
                reader.endMessage(token);
                return builder.build();
            }
        }
    }

    @Override
    public final UserToCircleTimeProto redact(UserToCircleTimeProto value) {
        UserToCircleTimeProto$Builder newBuilder = value.newBuilder();
        // Only unknown bytes are dropped; user_id and joined_at pass through unchanged.
        newBuilder.clearUnknownFields();
        return newBuilder.build();
    }
}
