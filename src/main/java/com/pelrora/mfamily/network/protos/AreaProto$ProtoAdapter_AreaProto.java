/*
 * Converts AreaProto to and from protobuf wire bytes. encode writes tags 1 and 3 through 13 in
 * ascending order, skipping optional fields that are null and writing the required ones without a
 * check, then appends the stored unknown-field bytes. encodedSize makes the same choices term by
 * term, so the size it reports matches what encode writes. decode fills an AreaProto$Builder and
 * finishes with build(), so input lacking a required field fails there. redact only passes the
 * nested schedule through ScheduleProto's adapter and drops unknown fields.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class AreaProto$ProtoAdapter_AreaProto extends ProtoAdapter<AreaProto> {
    AreaProto$ProtoAdapter_AreaProto() {
        // LENGTH_DELIMITED means an AreaProto nested in another message is written as a length
        // prefix followed by these bytes.
        super(FieldEncoding.LENGTH_DELIMITED, AreaProto.class);
    }

    @Override
    public final int encodedSize(AreaProto value) {
        // Optional fields add 0 when null and required fields are always counted; an area with
        // only required fields set therefore counts tags 5 to 11 plus its unknown bytes, and tag 2
        // is never counted.
        return (value.id != null?INT64.encodedSizeWithTag(1, value.id):0) + (value.name != null?ProtoAdapter.STRING.encodedSizeWithTag(3, value.name):0) + (value.address != null?ProtoAdapter.STRING.encodedSizeWithTag(4, value.address):0) + ProtoAdapter.DOUBLE.encodedSizeWithTag(5, value.longitude) + ProtoAdapter.DOUBLE.encodedSizeWithTag(6, value.latitude) + ProtoAdapter.INT32.encodedSizeWithTag(7, value.radius) + ProtoAdapter.BOOL.encodedSizeWithTag(8, value.is_deleted) + ScheduleProto.ADAPTER.encodedSizeWithTag(9, value.schedule) + ProtoAdapter.BOOL.encodedSizeWithTag(10, value.is_active) + ProtoAdapter.BOOL.encodedSizeWithTag(11, value.is_switched_on) + (value.is_walmart != null?ProtoAdapter.BOOL.encodedSizeWithTag(12, value.is_walmart):0) + (value.popular_place_id != null?INT64.encodedSizeWithTag(13, value.popular_place_id):0) + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, AreaProto value) throws IOException {
        if(value.id != null) {
            INT64.encodeWithTag(writer, 1, value.id);
        }

        if(value.name != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.name);
        }

        if(value.address != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.address);
        }

        ProtoAdapter.DOUBLE.encodeWithTag(writer, 5, value.longitude);
        ProtoAdapter.DOUBLE.encodeWithTag(writer, 6, value.latitude);
        ProtoAdapter.INT32.encodeWithTag(writer, 7, value.radius);
        ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.is_deleted);
        ScheduleProto.ADAPTER.encodeWithTag(writer, 9, value.schedule);
        ProtoAdapter.BOOL.encodeWithTag(writer, 10, value.is_active);
        ProtoAdapter.BOOL.encodeWithTag(writer, 11, value.is_switched_on);
        if(value.is_walmart != null) {
            ProtoAdapter.BOOL.encodeWithTag(writer, 12, value.is_walmart);
        }

        if(value.popular_place_id != null) {
            INT64.encodeWithTag(writer, 13, value.popular_place_id);
        }

        // Fields the decoder did not recognise are written back verbatim after all known ones.
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final AreaProto decode(ProtoReader reader) throws IOException {
        AreaProto$Builder builder = new AreaProto$Builder();
        long token = reader.beginMessage();

        while(true) {
            int tag = reader.nextTag();
            // -1 marks the end of this message's bytes, and only then is the builder completed, so
            // a missing required field throws after the whole message has been read.
            if(tag == -1) {
                reader.endMessage(token);
                return builder.build();
            }

            switch(tag) {
                // When a tag appears more than once, the later value replaces the earlier one,
                // because each case just calls the setter.
                case 1:
                    builder.id(INT64.decode(reader));
                    break;
                case 3:
                    builder.name(ProtoAdapter.STRING.decode(reader));
                    break;
                case 4:
                    builder.address(ProtoAdapter.STRING.decode(reader));
                    break;
                case 5:
                    builder.longitude(ProtoAdapter.DOUBLE.decode(reader));
                    break;
                case 6:
                    builder.latitude(ProtoAdapter.DOUBLE.decode(reader));
                    break;
                case 7:
                    builder.radius(ProtoAdapter.INT32.decode(reader));
                    break;
                case 8:
                    builder.is_deleted(ProtoAdapter.BOOL.decode(reader));
                    break;
                case 9:
                    builder.schedule(ScheduleProto.ADAPTER.decode(reader));
                    break;
                case 10:
                    builder.is_active(ProtoAdapter.BOOL.decode(reader));
                    break;
                case 11:
                    builder.is_switched_on(ProtoAdapter.BOOL.decode(reader));
                    break;
                case 12:
                    builder.is_walmart(ProtoAdapter.BOOL.decode(reader));
                    break;
                case 13:
                    builder.popular_place_id(INT64.decode(reader));
                    break;
                // Any tag not listed, including 2, is read by its wire encoding and kept as an
                // unknown field so encode can reproduce it.
                default:
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                    builder.addUnknownField(tag, fieldEncoding, value);
            }
        }
    }

    @Override
    public final AreaProto redact(AreaProto value) {
        AreaProto$Builder builder = value.newBuilder();
        // Only the nested schedule is redacted; every scalar field is carried over unchanged from
        // newBuilder().
        if(builder.schedule != null) {
            builder.schedule = ScheduleProto.ADAPTER.redact(builder.schedule);
        }

        // Unknown-field bytes are discarded from the redacted copy.
        builder.clearUnknownFields();
        return builder.build();
    }
}
