/*
 * Converts AlertAssuredProto to and from the protobuf wire format. Field numbers 1 to 4 map to
 * device_id, type, severity and created_at. Decoding fills an AlertAssuredProto$Builder tag by
 * tag, so the builder's required-field check runs on every decoded message.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class AlertAssuredProto$ProtoAdapter_AlertAssured extends ProtoAdapter<AlertAssuredProto> {
  AlertAssuredProto$ProtoAdapter_AlertAssured() {
    super(FieldEncoding.LENGTH_DELIMITED, AlertAssuredProto.class);
  }

  @Override
  public final int encodedSize(AlertAssuredProto value) {
    // The size is the sum of the four tagged fields plus the raw unknown bytes, and it must match
    // what encode writes field for field.
    return ProtoAdapter.STRING.encodedSizeWithTag(1, value.device_id)
        + ProtoAdapter.STRING.encodedSizeWithTag(2, value.type)
        + ProtoAdapter.STRING.encodedSizeWithTag(3, value.severity)
        + ProtoAdapter.INT32.encodedSizeWithTag(4, value.created_at)
        + value.unknownFields().size();
  }

  @Override
  public final void encode(ProtoWriter writer, AlertAssuredProto value) throws IOException {
    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.device_id);
    ProtoAdapter.STRING.encodeWithTag(writer, 2, value.type);
    ProtoAdapter.STRING.encodeWithTag(writer, 3, value.severity);
    ProtoAdapter.INT32.encodeWithTag(writer, 4, value.created_at);
    // Unknown fields are written back after the known ones, so a message decoded from a newer
    // schema re-encodes without losing data.
    writer.writeBytes(value.unknownFields());
  }

  @Override
  public final AlertAssuredProto decode(ProtoReader reader) throws IOException {
    AlertAssuredProto$Builder builder = new AlertAssuredProto$Builder();
    long token = reader.beginMessage();
    // nextTag returns -1 at the end of this message. Repeated tags simply overwrite the earlier
    // value in the builder.
    for (int tag; (tag = reader.nextTag()) != -1;) {
      switch (tag) {
        case 1: builder.device_id(ProtoAdapter.STRING.decode(reader)); break;
        case 2: builder.type(ProtoAdapter.STRING.decode(reader)); break;
        case 3: builder.severity(ProtoAdapter.STRING.decode(reader)); break;
        case 4: builder.created_at(ProtoAdapter.INT32.decode(reader)); break;
        // Tags other than 1 to 4 are read with their own wire encoding and kept as unknown fields
        // instead of being dropped.
        default: {
          FieldEncoding fieldEncoding = reader.peekFieldEncoding();
          Object value = fieldEncoding.rawProtoAdapter().decode(reader);
          builder.addUnknownField(tag, fieldEncoding, value);
        }
      }
    }
    reader.endMessage(token);
    // Throws if the input lacked any of the four required tags.
    return builder.build();
  }

  @Override
  public final AlertAssuredProto redact(AlertAssuredProto value) {
    AlertAssuredProto$Builder builder = value.newBuilder();
    // Redaction only clears unknown fields; none of the four known fields is marked redacted, so
    // all are kept.
    builder.clearUnknownFields();
    return builder.build();
  }
}
