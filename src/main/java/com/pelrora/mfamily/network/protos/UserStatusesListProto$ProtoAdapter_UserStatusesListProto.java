/*
 * Encodes and decodes a message holding a repeated field of user-status messages under tag 1. Each
 * element is handed to UserStatusProto.ADAPTER, and unknown fields are kept.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

final class UserStatusesListProto$ProtoAdapter_UserStatusesListProto extends ProtoAdapter<UserStatusesListProto> {
    UserStatusesListProto$ProtoAdapter_UserStatusesListProto() {
        super(FieldEncoding.LENGTH_DELIMITED, UserStatusesListProto.class);
    }

    @Override
    public final int encodedSize(UserStatusesListProto value) {
        // The repeated adapter counts a tag, a length prefix and the nested bytes for each
        // element, so an empty list adds nothing beyond the unknown bytes.
        return UserStatusProto.ADAPTER.asRepeated().encodedSizeWithTag(1, value.statuses) + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, UserStatusesListProto value) throws IOException {
        if (value.statuses != null) {
            UserStatusProto.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.statuses);
        }
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final UserStatusesListProto decode(ProtoReader reader) throws IOException {
        UserStatusesListProto$Builder builder = new UserStatusesListProto$Builder();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag != -1) {
                switch (tag) {
                    case 1:
                        // Each occurrence of tag 1 carries one element, so repeated tags append in
                        // wire order. An element missing its type makes the whole decode fail
                        // through that element's build.
                        builder.statuses.add(UserStatusProto.ADAPTER.decode(reader));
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
    public final UserStatusesListProto redact(UserStatusesListProto value) {
        UserStatusesListProto$Builder newBuilder = value.newBuilder();
        // Runs the element adapter's redact over every element, which drops each element's unknown
        // bytes, before the outer unknown bytes are cleared.
        Internal.redactElements(newBuilder.statuses, UserStatusProto.ADAPTER);
        newBuilder.clearUnknownFields();
        return newBuilder.build();
    }
}
