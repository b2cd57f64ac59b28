/*
 * Converts user-status messages to and from the protobuf wire format. encodedSize and encode walk
 * the fields in tag order 1 to 5, always emitting type, skipping null optionals, and then
 * appending any kept unknown bytes. decode reads tags into a builder until the message ends and
 * lets build enforce the required type. redact rebuilds a copy with the unknown bytes dropped.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class UserStatusProto$ProtoAdapter_UserStatusProto extends ProtoAdapter<UserStatusProto> {
    UserStatusProto$ProtoAdapter_UserStatusProto() {
        // The message is length-delimited, so when it is nested in another message, its size from
        // encodedSize is written before its content.
        super(FieldEncoding.LENGTH_DELIMITED, UserStatusProto.class);
    }

    @Override
    public final int encodedSize(UserStatusProto value) {
        // Must count exactly the bytes encode writes. Example: type PUSH_SERVICE (1) costs one key
        // byte plus one value byte, 2 in all. Adding a value of two ASCII characters adds a key
        // byte, a length byte and two content bytes, 4 more, giving 6 plus any unknown bytes.
        return UserStatusProto$Type.ADAPTER.encodedSizeWithTag(1, value.type) + (value.action != null ? UserStatusProto$Action.ADAPTER.encodedSizeWithTag(2, value.action) : 0) + (value.time != null ? ProtoAdapter.INT32.encodedSizeWithTag(3, value.time) : 0) + (value.push_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.push_id) : 0) + (value.value != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.value) : 0) + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, UserStatusProto value) throws IOException {
        // Written without a null check because the builder refuses to build without a type.
        UserStatusProto$Type.ADAPTER.encodeWithTag(writer, 1, value.type);
        if (value.action != null) {
            UserStatusProto$Action.ADAPTER.encodeWithTag(writer, 2, value.action);
        }
        if (value.time != null) {
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.time);
        }
        if (value.push_id != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.push_id);
        }
        if (value.value != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 5, value.value);
        }
        // Unknown fields kept from an earlier decode are written back unchanged, so they survive a
        // decode-encode round trip.
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final UserStatusProto decode(ProtoReader reader) throws IOException {
        UserStatusProto$Builder builder = new UserStatusProto$Builder();
        // The token from beginMessage must be handed to endMessage after the loop; nextTag returns
        // -1 once the message's bytes are used up.
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }
            switch (tag) {
                case 1:
                    try {
                        builder.type(UserStatusProto$Type.ADAPTER.decode(reader));
                        break;
                    } catch (EnumConstantNotFoundException e) {
                        // A number outside the enum is kept as a raw varint unknown field instead
                        // of failing the read. For tag 1 the type then stays null and build
                        // throws.
                        builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        break;
                    }
                case 2:
                    try {
                        builder.action(UserStatusProto$Action.ADAPTER.decode(reader));
                        break;
                    } catch (EnumConstantNotFoundException e2) {
                        builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e2.value);
                        break;
                    }
                case 3:
                    builder.time(ProtoAdapter.INT32.decode(reader));
                    break;
                case 4:
                    builder.push_id(ProtoAdapter.STRING.decode(reader));
                    break;
                case 5:
                    builder.value(ProtoAdapter.STRING.decode(reader));
                    break;
                default:
                    // Any other tag is kept with its own wire encoding so that encode can write it
                    // back.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    break;
            }
        }
        reader.endMessage(token);
        return builder.build();
    }

    @Override
    public final UserStatusProto redact(UserStatusProto value) {
        UserStatusProto$Builder newBuilder = value.newBuilder();
        // Only unknown fields are removed; the five known fields are copied as they are.
        newBuilder.clearUnknownFields();
        return newBuilder.build();
    }
}
