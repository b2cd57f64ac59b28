/*
 * Converts LocationProto to and from the protobuf wire format, using field tags 1 to 6.
 * encodedSize and encode walk the fields in the same tag order. They write the four required
 * fields every time and the two optional ones only when non-null, then append the preserved
 * unknown bytes. decode reads tags until the message ends and feeds each value into a
 * LocationProto$Builder. It relies on that builder's build to reject input that is missing
 * required fields.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class LocationProto$ProtoAdapter_Location extends ProtoAdapter<LocationProto> {
    LocationProto$ProtoAdapter_Location() {
        // LENGTH_DELIMITED is the wire type used when a location is nested as a field inside
        // another message.
        super(FieldEncoding.LENGTH_DELIMITED, LocationProto.class);
    }

    @Override
    public int encodedSize(LocationProto value) {
        // This total must match exactly what encode writes, field for field. Example: a three-byte
        // device_id costs one tag byte, one length byte and three data bytes, five in all, and
        // each double costs a tag byte plus eight bytes.
        return ProtoAdapter.STRING.encodedSizeWithTag(1, value.device_id)
                + ProtoAdapter.DOUBLE.encodedSizeWithTag(2, value.latitude)
                + ProtoAdapter.DOUBLE.encodedSizeWithTag(3, value.longitude)
                + ProtoAdapter.INT32.encodedSizeWithTag(4, value.accuracy)
                + (value.created_at != null ? ProtoAdapter.INT32.encodedSizeWithTag(5, value.created_at) : 0)
                + (value.id != null ? ProtoAdapter.INT64.encodedSizeWithTag(6, value.id) : 0)
                + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, LocationProto value) throws IOException {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.device_id);
        ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.latitude);
        ProtoAdapter.DOUBLE.encodeWithTag(writer, 3, value.longitude);
        ProtoAdapter.INT32.encodeWithTag(writer, 4, value.accuracy);
        // Absent optional fields are skipped entirely rather than written as zero, so a decoder
        // sees them as null again.
        if (value.created_at != null) ProtoAdapter.INT32.encodeWithTag(writer, 5, value.created_at);
        if (value.id != null) ProtoAdapter.INT64.encodeWithTag(writer, 6, value.id);
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public LocationProto decode(ProtoReader reader) throws IOException {
        LocationProto$Builder builder = new LocationProto$Builder();
        long token = reader.beginMessage();
        // nextTag returns -1 once the bytes opened by beginMessage are used up. If a tag appears
        // twice, the last value wins because the setter overwrites the earlier one.
        for (int tag; (tag = reader.nextTag()) != -1; ) {
            switch (tag) {
                case 1: builder.device_id(ProtoAdapter.STRING.decode(reader)); break;
                case 2: builder.latitude(ProtoAdapter.DOUBLE.decode(reader)); break;
                case 3: builder.longitude(ProtoAdapter.DOUBLE.decode(reader)); break;
                case 4: builder.accuracy(ProtoAdapter.INT32.decode(reader)); break;
                case 5: builder.created_at(ProtoAdapter.INT32.decode(reader)); break;
                case 6: builder.id(ProtoAdapter.INT64.decode(reader)); break;
                default: {
                    // An unrecognised tag is read with the raw adapter for its wire type and
                    // stored on the builder, so it survives a decode and re-encode.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                    builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
        }
        // Closes the bounds opened by beginMessage; the token passed must be the value that call
        // returned.
        reader.endMessage(token);
        return builder.build();
    }

    @Override
    public LocationProto redact(LocationProto value) {
        // Every known field is kept and only the unknown fields are dropped.
        LocationProto$Builder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
    }
}
