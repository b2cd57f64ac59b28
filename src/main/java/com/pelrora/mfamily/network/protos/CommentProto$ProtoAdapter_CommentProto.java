/*
 * Reads and writes CommentProto in protobuf wire format, with tags 1 to 6 mapped to id,
 * checkin_id, user_id, text, updating_time and image_url. encode and encodedSize skip null
 * optional fields but always include the two required ids, and both methods must agree on size.
 * decode routes each tag into the builder and stashes unrecognised ones as unknown fields. Its
 * final build throws if a required id never arrived.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class CommentProto$ProtoAdapter_CommentProto extends ProtoAdapter<CommentProto> {
    CommentProto$ProtoAdapter_CommentProto() {
        super(FieldEncoding.LENGTH_DELIMITED, CommentProto.class);
    }

    @Override
    public final int encodedSize(CommentProto value) {
        // Worked case: checkin_id 5 and user_id 300 with text "hi" and the other fields null. Tag
        // 2 takes 1 key byte plus 1 varint byte = 2, tag 3 takes 1 + 2 = 3, and tag 4 takes 1 key
        // + 1 length + 2 = 4, for 9 in all. A negative INT64 value takes 10 varint bytes.
        return (value.id != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.id) : 0) + ProtoAdapter.INT64.encodedSizeWithTag(2, value.checkin_id) + ProtoAdapter.INT64.encodedSizeWithTag(3, value.user_id) + (value.text != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.text) : 0) + (value.updating_time != null ? ProtoAdapter.INT32.encodedSizeWithTag(5, value.updating_time) : 0) + (value.image_url != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.image_url) : 0) + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, CommentProto value) throws IOException {
        if (value.id != null) {
            ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id);
        }

        // The required ids are written without a null check; build and the constructor path are
        // expected to have provided them.
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.checkin_id);
        ProtoAdapter.INT64.encodeWithTag(writer, 3, value.user_id);
        if (value.text != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.text);
        }

        if (value.updating_time != null) {
            ProtoAdapter.INT32.encodeWithTag(writer, 5, value.updating_time);
        }

        if (value.image_url != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 6, value.image_url);
        }

        // Preserved unknown fields are appended after all known tags, so a round trip keeps them
        // but places them at the end.
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final CommentProto decode(ProtoReader reader) throws IOException {
        CommentProto$Builder builder = new CommentProto$Builder();
        long token = reader.beginMessage();

        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                reader.endMessage(token);
                // build runs the required-field check, so a message that is missing checkin_id or
                // user_id throws at this point rather than returning.
                return builder.build();
            }

            switch (tag) {
                case 1:
                    // If a tag repeats, the later value overwrites the earlier one in the builder.
                    builder.id(ProtoAdapter.INT64.decode(reader));
                    break;
                case 2:
                    builder.checkin_id(ProtoAdapter.INT64.decode(reader));
                    break;
                case 3:
                    builder.user_id(ProtoAdapter.INT64.decode(reader));
                    break;
                case 4:
                    builder.text(ProtoAdapter.STRING.decode(reader));
                    break;
                case 5:
                    builder.updating_time(ProtoAdapter.INT32.decode(reader));
                    break;
                case 6:
                    builder.image_url(ProtoAdapter.STRING.decode(reader));
                    break;
                default:
                    // The wire type is peeked before decoding so the matching raw adapter consumes
                    // exactly that field's bytes.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            }
        }
    }

    @Override
    public final CommentProto redact(CommentProto value) {
        // No known field is altered; only the unknown fields are cleared. Rebuilding re-runs the
        // required check, so a CommentProto made directly with a null checkin_id or user_id throws
        // here.
        CommentProto$Builder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
    }
}
