/*
 * Converts GeoInfoProto messages to and from the protocol buffer wire format, field by field,
 * using tag numbers 1 to 13. encodedSize and encode walk the same fields with the same null
 * checks, because the size computed for a message has to match the bytes actually written. decode
 * reads tags in whatever order they arrive into a fresh builder and finishes with build(), so
 * parsed input must also pass the required-field check. redact returns a copy without unknown
 * fields.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class GeoInfoProto$ProtoAdapter_GeoInfoProto extends ProtoAdapter<GeoInfoProto> {
    GeoInfoProto$ProtoAdapter_GeoInfoProto() {
        // LENGTH_DELIMITED is the encoding for an embedded message: when it sits inside another
        // message, its bytes are prefixed by their length.
        super(FieldEncoding.LENGTH_DELIMITED, GeoInfoProto.class);
    }

    @Override
    public int encodedSize(GeoInfoProto value) {
        // Optional fields add 0 bytes when null, while the six required fields are sized
        // unconditionally because build() never lets them be null. For example, id = 5 costs 2
        // bytes: one key byte (field 1, varint) and one value byte.
        return (value.id != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.id) : 0)
                + ProtoAdapter.INT64.encodedSizeWithTag(2, value.user_id)
                + INT64.asRepeated().encodedSizeWithTag(3, value.circles_ids)
                + GeoInfoProto$GeoType.ADAPTER.encodedSizeWithTag(4, value.geotype)
                + ProtoAdapter.DOUBLE.encodedSizeWithTag(5, value.latitude)
                + ProtoAdapter.DOUBLE.encodedSizeWithTag(6, value.longitude)
                + ProtoAdapter.INT32.encodedSizeWithTag(7, value.accuracy)
                + ProtoAdapter.INT32.encodedSizeWithTag(8, value.creation_time)
                + (value.address != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.address) : 0)
                + (value.auth_comment != null ? ProtoAdapter.STRING.encodedSizeWithTag(10, value.auth_comment) : 0)
                + (value.source != null ? ProtoAdapter.STRING.encodedSizeWithTag(11, value.source) : 0)
                + (value.image_url != null ? ProtoAdapter.STRING.encodedSizeWithTag(12, value.image_url) : 0)
                + (value.client_primary_id != null ? ProtoAdapter.INT64.encodedSizeWithTag(13, value.client_primary_id) : 0)
                + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GeoInfoProto value) throws IOException {
        if (value.id != null) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id);
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.user_id);
        // Ids are written unpacked, each as its own tag-3 key plus varint, so three ids produce
        // three tagged entries; decode's case 3 reads them back one at a time.
        if (value.circles_ids != null)
            INT64.asRepeated().encodeWithTag(writer, 3, value.circles_ids);
        GeoInfoProto$GeoType.ADAPTER.encodeWithTag(writer, 4, value.geotype);
        ProtoAdapter.DOUBLE.encodeWithTag(writer, 5, value.latitude);
        ProtoAdapter.DOUBLE.encodeWithTag(writer, 6, value.longitude);
        ProtoAdapter.INT32.encodeWithTag(writer, 7, value.accuracy);
        ProtoAdapter.INT32.encodeWithTag(writer, 8, value.creation_time);
        if (value.address != null) ProtoAdapter.STRING.encodeWithTag(writer, 9, value.address);
        if (value.auth_comment != null)
            ProtoAdapter.STRING.encodeWithTag(writer, 10, value.auth_comment);
        if (value.source != null) ProtoAdapter.STRING.encodeWithTag(writer, 11, value.source);
        if (value.image_url != null) ProtoAdapter.STRING.encodeWithTag(writer, 12, value.image_url);
        if (value.client_primary_id != null)
            ProtoAdapter.INT64.encodeWithTag(writer, 13, value.client_primary_id);
        // Unknown fields captured during decoding are copied back byte for byte after the known
        // ones, so fields this adapter has no case for survive a decode and re-encode round trip.
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public GeoInfoProto decode(ProtoReader reader) throws IOException {
        GeoInfoProto$Builder builder = new GeoInfoProto$Builder();
        // The token from beginMessage has to be handed to endMessage once nextTag returns -1,
        // which marks the end of this message's bytes.
        final long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1; ) {
            switch (tag) {
                case 1:
                    // When a single-valued tag appears more than once, each occurrence overwrites
                    // the previous one, so the last value wins.
                    builder.id(ProtoAdapter.INT64.decode(reader));
                    break;
                case 2:
                    builder.user_id(ProtoAdapter.INT64.decode(reader));
                    break;
                case 3:
                    builder.circles_ids.add(ProtoAdapter.INT64.decode(reader));
                    break;
                case 4:
                    try {
                        // A number that is not in the enum is kept as a VARINT unknown field and
                        // geotype stays unset. build() then fails on geotype unless another tag-4
                        // entry carried a known value.
                        builder.geotype(GeoInfoProto$GeoType.ADAPTER.decode(reader));
                    } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                        builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                    }
                    break;
                case 5:
                    builder.latitude(ProtoAdapter.DOUBLE.decode(reader));
                    break;
                case 6:
                    builder.longitude(ProtoAdapter.DOUBLE.decode(reader));
                    break;
                case 7:
                    builder.accuracy(ProtoAdapter.INT32.decode(reader));
                    break;
                case 8:
                    builder.creation_time(ProtoAdapter.INT32.decode(reader));
                    break;
                case 9:
                    builder.address(ProtoAdapter.STRING.decode(reader));
                    break;
                case 10:
                    builder.auth_comment(ProtoAdapter.STRING.decode(reader));
                    break;
                case 11:
                    builder.source(ProtoAdapter.STRING.decode(reader));
                    break;
                case 12:
                    builder.image_url(ProtoAdapter.STRING.decode(reader));
                    break;
                case 13:
                    builder.client_primary_id(ProtoAdapter.INT64.decode(reader));
                    break;
                default:
                    // Tags with no case are read in their own wire encoding and stored as unknown
                    // fields rather than dropped.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                    builder.addUnknownField(tag, fieldEncoding, value);
            }
        }
        reader.endMessage(token);
        return builder.build();
    }

    @Override
    public GeoInfoProto redact(GeoInfoProto value) {
        // newBuilder carries the unknown fields over, so they are cleared before building. All
        // declared fields are kept.
        GeoInfoProto$Builder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
    }
}
