/*
 * Wire adapter that sizes, writes, reads and redacts CircleTransitionProto using tags 1 to 6.
 * Since build() guarantees every field is present, encodedSize and encode write all six without
 * null checks, in the same tag order. decode collects values into a CircleTransitionProto$Builder
 * and builds it when the message ends, keeping unrecognized tags as unknown fields.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class CircleTransitionProto$ProtoAdapter_CircleTransitionProto extends ProtoAdapter<CircleTransitionProto> {
    CircleTransitionProto$ProtoAdapter_CircleTransitionProto() {
        super(FieldEncoding.LENGTH_DELIMITED, CircleTransitionProto.class);
    }

    @Override
    public final int encodedSize(CircleTransitionProto value) {
        // Every field is counted unconditionally, matching encode below; unknown-field bytes are
        // added at the end.
        return ProtoAdapter.INT64.encodedSizeWithTag(1, value.id) + ProtoAdapter.INT64.encodedSizeWithTag(2, value.circle_id) + ProtoAdapter.INT64.encodedSizeWithTag(3, value.user_id) + ProtoAdapter.INT32.encodedSizeWithTag(4, value.time) + CircleTransitionProto$Type.ADAPTER.encodedSizeWithTag(5, value.type) + ProtoAdapter.INT64.encodedSizeWithTag(6, value.action_user_id) + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, CircleTransitionProto value) throws IOException {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id);
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.circle_id);
        ProtoAdapter.INT64.encodeWithTag(writer, 3, value.user_id);
        ProtoAdapter.INT32.encodeWithTag(writer, 4, value.time);
        // The enum adapter writes the constant's numeric value, so JOINED goes out as 0 and LEFT
        // as 1.
        CircleTransitionProto$Type.ADAPTER.encodeWithTag(writer, 5, value.type);
        ProtoAdapter.INT64.encodeWithTag(writer, 6, value.action_user_id);
        // Unknown fields are written last so they survive a round trip.
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final CircleTransitionProto decode(ProtoReader reader) throws IOException {
        CircleTransitionProto$Builder builder = new CircleTransitionProto$Builder();
        long token = reader.beginMessage();

        while(true) {
            int tag = reader.nextTag();
            // -1 ends the message; build() then throws if any of the six fields was absent.
            if(tag == -1) {
                reader.endMessage(token);
                return builder.build();
            }

            switch(tag) {
                case 1:
                    builder.id(ProtoAdapter.INT64.decode(reader));
                    break;
                case 2:
                    builder.circle_id(ProtoAdapter.INT64.decode(reader));
                    break;
                case 3:
                    builder.user_id(ProtoAdapter.INT64.decode(reader));
                    break;
                case 4:
                    builder.time(ProtoAdapter.INT32.decode(reader));
                    break;
                case 5:
                    try {
                        builder.type(CircleTransitionProto$Type.ADAPTER.decode(reader));
                    } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                        builder.addUnknownField(tag, FieldEncoding.VARINT, (long)e.value);
                    }
                    break;
                case 6:
                    builder.action_user_id(ProtoAdapter.INT64.decode(reader));
                    break;
                default:
                    // Any other tag is decoded with the raw adapter for its wire encoding and
                    // kept.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                    builder.addUnknownField(tag, fieldEncoding, value);
            }
        }
    }

    @Override
    public final CircleTransitionProto redact(CircleTransitionProto value) {
        // Only the unknown fields are removed; all six known fields are kept, so build() still
        // succeeds.
        CircleTransitionProto$Builder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
    }
}
