/*
 * Wire adapter that sizes, writes, reads and redacts CircleProto in protobuf wire format, using
 * field tags 1 to 7. encodedSize and encode must walk the same fields in the same way so the
 * computed length matches the bytes written. decode fills a fresh CircleProto$Builder tag by tag
 * and calls build(), so a message without tag 2 fails to decode. Fields with unrecognized tags are
 * kept as unknown fields and written back out after the known ones.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

final class CircleProto$ProtoAdapter_CircleProto extends ProtoAdapter<CircleProto> {
    CircleProto$ProtoAdapter_CircleProto() {
        // A CircleProto is written as a length-delimited field when it is nested in another
        // message.
        super(FieldEncoding.LENGTH_DELIMITED, CircleProto.class);
    }

    @Override
    public final int encodedSize(CircleProto value) {
        // Optional scalars that are null add 0 bytes; alias is always counted because the message
        // cannot exist without it; repeated lists add one tagged entry per element; unknown-field
        // bytes are added last, mirroring encode.
        return (value.id != null?ProtoAdapter.INT64.encodedSizeWithTag(1, value.id):0) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.alias) + UserProto.ADAPTER.asRepeated().encodedSizeWithTag(3, value.user) + (value.owner_id != null?ProtoAdapter.INT64.encodedSizeWithTag(4, value.owner_id):0) + (value.pin != null?ProtoAdapter.INT32.encodedSizeWithTag(5, value.pin):0) + UserToCircleTimeProto.ADAPTER.asRepeated().encodedSizeWithTag(6, value.users_join_time) + (value.icon_url != null?ProtoAdapter.STRING.encodedSizeWithTag(7, value.icon_url):0) + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, CircleProto value) throws IOException {
        if(value.id != null) {
            ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id);
        }

        // Written without a null check because build() never lets alias be null.
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.alias);
        if(value.user != null) {
            // Each list element is written as its own tag-3 field; an empty list writes nothing.
            UserProto.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.user);
        }

        if(value.owner_id != null) {
            ProtoAdapter.INT64.encodeWithTag(writer, 4, value.owner_id);
        }

        if(value.pin != null) {
            ProtoAdapter.INT32.encodeWithTag(writer, 5, value.pin);
        }

        if(value.users_join_time != null) {
            UserToCircleTimeProto.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.users_join_time);
        }

        if(value.icon_url != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 7, value.icon_url);
        }

        // Preserved unknown fields go out after all known fields, so a decode and re-encode keeps
        // data this code does not know about.
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final CircleProto decode(ProtoReader reader) throws IOException {
        CircleProto$Builder builder = new CircleProto$Builder();
        long token = reader.beginMessage();

        while(true) {
            int tag = reader.nextTag();
            // -1 marks the end of this message; endMessage must be called with the token from
            // beginMessage before building, and build() throws if alias never arrived.
            if(tag == -1) {
                reader.endMessage(token);
                return builder.build();
            }

            switch(tag) {
                case 1:
                    builder.id(ProtoAdapter.INT64.decode(reader));
                    break;
                case 2:
                    builder.alias(ProtoAdapter.STRING.decode(reader));
                    break;
                case 3:
                    // Repeated fields add one element per occurrence, in wire order, while a
                    // scalar tag seen twice keeps the last value.
                    builder.user.add(UserProto.ADAPTER.decode(reader));
                    break;
                case 4:
                    builder.owner_id(ProtoAdapter.INT64.decode(reader));
                    break;
                case 5:
                    builder.pin(ProtoAdapter.INT32.decode(reader));
                    break;
                case 6:
                    builder.users_join_time.add(UserToCircleTimeProto.ADAPTER.decode(reader));
                    break;
                case 7:
                    builder.icon_url(ProtoAdapter.STRING.decode(reader));
                    break;
                default:
                    // An unknown tag is read with the raw adapter for its wire encoding and
                    // stored, so it is not lost.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                    builder.addUnknownField(tag, fieldEncoding, value);
            }
        }
    }

    @Override
    public final CircleProto redact(CircleProto value) {
        // Redaction works on a copy: nested users and join times are redacted by their own
        // adapters, unknown fields are dropped, and scalar fields including alias are kept as they
        // are.
        CircleProto$Builder builder = value.newBuilder();
        Internal.redactElements(builder.user, UserProto.ADAPTER);
        Internal.redactElements(builder.users_join_time, UserToCircleTimeProto.ADAPTER);
        builder.clearUnknownFields();
        return builder.build();
    }
}
