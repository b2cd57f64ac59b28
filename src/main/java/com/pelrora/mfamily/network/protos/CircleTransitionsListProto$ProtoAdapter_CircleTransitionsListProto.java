/*
 * Converts CircleTransitionsListProto to and from protobuf wire bytes; it has one repeated message
 * field at tag 1. decode fills a fresh builder record by record until the reader signals the end.
 * It keeps unrecognised fields so that encode can write them back after the known field.
 * encodedSize must report exactly the bytes that encode writes. redact rebuilds the message with
 * each element redacted and the unknown fields dropped.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

final class CircleTransitionsListProto$ProtoAdapter_CircleTransitionsListProto extends ProtoAdapter<CircleTransitionsListProto> {
    CircleTransitionsListProto$ProtoAdapter_CircleTransitionsListProto() {
        super(FieldEncoding.LENGTH_DELIMITED, CircleTransitionsListProto.class);
    }

    @Override
    public final int encodedSize(CircleTransitionsListProto value) {
        // Each element costs its tag, a length prefix and its own bytes. For example, one 10-byte
        // transition adds 1 + 1 + 10 = 12, and the raw unknown-field bytes are added on top.
        return CircleTransitionProto.ADAPTER.asRepeated().encodedSizeWithTag(1, value.transitions) + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, CircleTransitionsListProto value) throws IOException {
        if (value.transitions != null) {
            CircleTransitionProto.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.transitions);
        }

        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final CircleTransitionsListProto decode(ProtoReader reader) throws IOException {
        CircleTransitionsListProto$Builder builder = new CircleTransitionsListProto$Builder();
        // The token from beginMessage must be handed back to endMessage once nextTag returns -1,
        // which marks the end of this message.
        long token = reader.beginMessage();

        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                reader.endMessage(token);
                return builder.build();
            }

            switch (tag) {
                case 1:
                    // Each tag-1 record holds one element, so repeated records are appended in
                    // arrival order rather than replacing the list.
                    builder.transitions.add(CircleTransitionProto.ADAPTER.decode(reader));
                    break;
                default:
                    // Unknown tags are read with the raw adapter for their wire type and kept on
                    // the builder, so they survive a decode followed by an encode.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            }
        }
    }

    @Override
    public final CircleTransitionsListProto redact(CircleTransitionsListProto value) {
        CircleTransitionsListProto$Builder builder = value.newBuilder();
        Internal.redactElements(builder.transitions, CircleTransitionProto.ADAPTER);
        builder.clearUnknownFields();
        return builder.build();
    }
}
