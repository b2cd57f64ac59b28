/*
 * Encodes and decodes AlertProto in the protobuf wire format. Field numbers 1 to 7 map to id,
 * area_id, user_id, time, transition_type, place_type and info. The optional fields 1 and 7 are
 * skipped when null, the two enum fields go through their own adapters, and decoding gathers
 * values into an AlertProto$Builder whose build() enforces the required fields.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class AlertProto$ProtoAdapter_Alert extends ProtoAdapter<AlertProto> {
  AlertProto$ProtoAdapter_Alert() {
    super(FieldEncoding.LENGTH_DELIMITED, AlertProto.class);
  }

  @Override
  public final int encodedSize(AlertProto value) {
    // Null optional fields add 0 bytes, which matches encode skipping them. The result must equal
    // the byte count encode produces.
    return (value.id != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.id) : 0)
        + ProtoAdapter.INT64.encodedSizeWithTag(2, value.area_id)
        + ProtoAdapter.INT64.encodedSizeWithTag(3, value.user_id)
        + ProtoAdapter.INT32.encodedSizeWithTag(4, value.time)
        + AlertProto$TransitionType.ADAPTER.encodedSizeWithTag(5, value.transition_type)
        + AlertProto$PlaceType.ADAPTER.encodedSizeWithTag(6, value.place_type)
        + (value.info != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, value.info) : 0)
        + value.unknownFields().size();
  }

  @Override
  public final void encode(ProtoWriter writer, AlertProto value) throws IOException {
    // Tags are written in ascending order, and the unknown bytes come last.
    if (value.id != null) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id);
    ProtoAdapter.INT64.encodeWithTag(writer, 2, value.area_id);
    ProtoAdapter.INT64.encodeWithTag(writer, 3, value.user_id);
    ProtoAdapter.INT32.encodeWithTag(writer, 4, value.time);
    AlertProto$TransitionType.ADAPTER.encodeWithTag(writer, 5, value.transition_type);
    AlertProto$PlaceType.ADAPTER.encodeWithTag(writer, 6, value.place_type);
    if (value.info != null) ProtoAdapter.STRING.encodeWithTag(writer, 7, value.info);
    writer.writeBytes(value.unknownFields());
  }

  @Override
  public final AlertProto decode(ProtoReader reader) throws IOException {
    AlertProto$Builder builder = new AlertProto$Builder();
    long token = reader.beginMessage();
    // Loops until nextTag reports -1 at the message end. A later value for the same tag replaces
    // an earlier one.
    for (int tag; (tag = reader.nextTag()) != -1;) {
      switch (tag) {
        case 1: builder.id(ProtoAdapter.INT64.decode(reader)); break;
        case 2: builder.area_id(ProtoAdapter.INT64.decode(reader)); break;
        case 3: builder.user_id(ProtoAdapter.INT64.decode(reader)); break;
        case 4: builder.time(ProtoAdapter.INT32.decode(reader)); break;
        // An enum number this code does not know is kept as an unknown varint field under the same
        // tag, so re-encoding preserves it. transition_type then stays null, and build() throws
        // unless another tag 5 with a known value follows.
        case 5: {
          try {
            builder.transition_type(AlertProto$TransitionType.ADAPTER.decode(reader));
          } catch (ProtoAdapter.EnumConstantNotFoundException e) {
            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
          }
          break;
        }
        // Same handling as tag 5. An unrecognised place number is kept as unknown data, and
        // place_type stays null.
        case 6: {
          try {
            builder.place_type(AlertProto$PlaceType.ADAPTER.decode(reader));
          } catch (ProtoAdapter.EnumConstantNotFoundException e) {
            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
          }
          break;
        }
        case 7: builder.info(ProtoAdapter.STRING.decode(reader)); break;
        // Unrecognised tags are decoded by their wire encoding and kept verbatim.
        default: {
          FieldEncoding fieldEncoding = reader.peekFieldEncoding();
          Object value = fieldEncoding.rawProtoAdapter().decode(reader);
          builder.addUnknownField(tag, fieldEncoding, value);
        }
      }
    }
    reader.endMessage(token);
    // Throws if any of tags 2 to 6 never produced a value.
    return builder.build();
  }

  @Override
  public final AlertProto redact(AlertProto value) {
    // Clears only the unknown fields; every declared field is kept.
    AlertProto$Builder builder = value.newBuilder();
    builder.clearUnknownFields();
    return builder.build();
  }
}
