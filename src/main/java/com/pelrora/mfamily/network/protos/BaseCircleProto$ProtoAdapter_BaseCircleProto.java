/*
 * Converts circle messages to and from protobuf wire bytes. encodedSize and encode walk tags 1 to
 * 7 in order, decode reads tags into a fresh builder until the message ends, and redact strips
 * nested and unknown data. encodedSize must count exactly what encode writes. Unrecognised tags
 * survive a round trip because decode stores them as unknown fields and encode appends their raw
 * bytes last.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

final class BaseCircleProto$ProtoAdapter_BaseCircleProto extends ProtoAdapter<BaseCircleProto> {

    BaseCircleProto$ProtoAdapter_BaseCircleProto() {
        super(FieldEncoding.LENGTH_DELIMITED, BaseCircleProto.class);
    }

    @Override
    public final int encodedSize(BaseCircleProto value) {
        // The four required fields and both repeated fields are always counted; a repeated field
        // with no elements adds nothing.
        int size = ProtoAdapter.INT64.encodedSizeWithTag(1, value.id) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.alias) + ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(3, value.users_ids) + ProtoAdapter.INT64.encodedSizeWithTag(4, value.owner_id) + ProtoAdapter.INT32.encodedSizeWithTag(5, value.pin) + UserToCircleTimeProto.ADAPTER.asRepeated().encodedSizeWithTag(6, value.users_join_time);
        // Optional icon_url is counted only when set, matching the null check in encode.
        if (value.icon_url != null) {
            size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.icon_url);
        }

        // encode appends the unknown field bytes verbatim, so their raw length is added as is.
        return size + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, BaseCircleProto value) throws IOException {
        // Required fields are written without null checks, because build() refuses to create a
        // message where they are null.
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id);
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.alias);
        if (value.users_ids != null) {
            ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 3, value.users_ids);
        }

        ProtoAdapter.INT64.encodeWithTag(writer, 4, value.owner_id);
        ProtoAdapter.INT32.encodeWithTag(writer, 5, value.pin);
        if (value.users_join_time != null) {
            UserToCircleTimeProto.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.users_join_time);
        }

        if (value.icon_url != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 7, value.icon_url);
        }

        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final BaseCircleProto decode(ProtoReader reader) throws IOException {
        BaseCircleProto$Builder builder = new BaseCircleProto$Builder();
        // The token from beginMessage goes back to endMessage once nextTag reports -1 for the end
        // of this message.
        long token = reader.beginMessage();

        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                reader.endMessage(token);
                return builder.build();
            }

            switch (tag) {
                // Scalar tags overwrite each other, so if a tag occurs twice the last value wins.
                case 1:
                    builder.id(ProtoAdapter.INT64.decode(reader));
                    break;
                case 2:
                    builder.alias(ProtoAdapter.STRING.decode(reader));
                    break;
                case 3:
                    // Each decoded value is appended, so ids accumulate across repeated
                    // occurrences of tag 3; tag 6 works the same way.
                    builder.users_ids.add(ProtoAdapter.INT64.decode(reader));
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
                    // An unrecognised tag is read with its own wire encoding and kept, so encode
                    // can write it back unchanged.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                    builder.addUnknownField(tag, fieldEncoding, value);
            }
        }
    }

    @Override
    public final BaseCircleProto redact(BaseCircleProto value) {
        // Only the nested join-time entries are redacted and the unknown fields cleared; the
        // scalar fields and users_ids pass through unchanged.
        BaseCircleProto$Builder builder = value.newBuilder();
        Internal.redactElements(builder.users_join_time, UserToCircleTimeProto.ADAPTER);
        builder.clearUnknownFields();
        return builder.build();
    }
}
