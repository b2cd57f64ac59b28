/*
 * Serialises and parses CirclesListProto, whose only known field is the repeated CircleProto at
 * tag 1. Any other tag is preserved as raw unknown data, so that encoding writes it back after the
 * circles. encodedSize and encode must agree byte for byte. redact returns a copy with every
 * circle redacted through CircleProto.ADAPTER and the unknown fields removed.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

final class CirclesListProto$ProtoAdapter_CirclesListProto extends ProtoAdapter<CirclesListProto> {
    CirclesListProto$ProtoAdapter_CirclesListProto() {
        super(FieldEncoding.LENGTH_DELIMITED, CirclesListProto.class);
    }

    @Override
    public final int encodedSize(CirclesListProto value) {
        // The total is the per-circle tag, length prefix and body, plus the unknown bytes; two
        // circles of 4 bytes each come to 2 × (1 + 1 + 4) + 0 = 12.
        return CircleProto.ADAPTER.asRepeated().encodedSizeWithTag(1, value.circles) + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, CirclesListProto value) throws IOException {
        if (value.circles != null) {
            CircleProto.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.circles);
        }

        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final CirclesListProto decode(ProtoReader reader) throws IOException {
        CirclesListProto$Builder builder = new CirclesListProto$Builder();
        // beginMessage and endMessage bracket this message's bytes; endMessage runs only after
        // nextTag reports -1.
        long token = reader.beginMessage();

        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                reader.endMessage(token);
                return builder.build();
            }

            switch (tag) {
                case 1:
                    // Repeated tag-1 records each add one circle, keeping wire order.
                    builder.circles.add(CircleProto.ADAPTER.decode(reader));
                    break;
                default:
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            }
        }
    }

    @Override
    public final CirclesListProto redact(CirclesListProto value) {
        CirclesListProto$Builder builder = value.newBuilder();
        // Each element is replaced by its redacted form in the builder's list before the message
        // is rebuilt.
        Internal.redactElements(builder.circles, CircleProto.ADAPTER);
        builder.clearUnknownFields();
        return builder.build();
    }
}
