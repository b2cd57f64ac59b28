/*
 * Converts FitnessProto to and from the protocol buffer wire format, with device_id under tag 1,
 * steps under tag 2, calories under tag 3 and created_at under tag 4. encodedSize and encode must
 * agree, since both walk the same tags and skip the same null optional fields. decode fills a
 * FitnessProto$Builder and keeps unrecognised tags as unknown fields, so encode writes them back
 * out.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class FitnessProto$ProtoAdapter_Fitness extends ProtoAdapter<FitnessProto> {
    FitnessProto$ProtoAdapter_Fitness() {
        super(FieldEncoding.LENGTH_DELIMITED, FitnessProto.class);
    }

    @Override
    public int encodedSize(FitnessProto value) {
        // Null optional fields add zero bytes here, matching encode, which writes nothing for
        // them.
        return ProtoAdapter.STRING.encodedSizeWithTag(1, value.device_id) + (value.steps != null ? ProtoAdapter.INT32.encodedSizeWithTag(2, value.steps) : 0) + (value.calories != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(3, value.calories) : 0) + (value.created_at != null ? ProtoAdapter.INT32.encodedSizeWithTag(4, value.created_at) : 0) + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, FitnessProto value) throws IOException {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.device_id);
        if (value.steps != null) {
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.steps);
        }
        if (value.calories != null) {
            ProtoAdapter.DOUBLE.encodeWithTag(writer, 3, value.calories);
        }
        if (value.created_at != null) {
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.created_at);
        }
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public FitnessProto decode(ProtoReader reader) throws IOException {
        FitnessProto$Builder builder = new FitnessProto$Builder();
        // The token from beginMessage must go back to endMessage once nextTag returns -1, closing
        // this message's bounds.
        long token = reader.beginMessage();
        while (true) {
            int tag;
            if ((tag = reader.nextTag()) == -1) {
                break;
            }
            switch (tag) {
                case 1:
                    builder.device_id(ProtoAdapter.STRING.decode(reader));
                    continue;
                case 2:
                    builder.steps(ProtoAdapter.INT32.decode(reader));
                    continue;
                case 3:
                    builder.calories(ProtoAdapter.DOUBLE.decode(reader));
                    continue;
                case 4:
                    builder.created_at(ProtoAdapter.INT32.decode(reader));
                    continue;
            }
            // Tags other than 1 to 4 fall through the switch; their raw value is read by its wire
            // encoding and stored, so it is not lost on re-encoding.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
        }
        reader.endMessage(token);
        // build throws if no tag 1 was read, because device_id is required.
        return builder.build();
    }

    @Override
    public FitnessProto redact(FitnessProto value) {
        FitnessProto$Builder builder = value.newBuilder();
        // Redacting keeps every known field and drops only the unknown fields.
        builder.clearUnknownFields();
        return builder.build();
    }
}
